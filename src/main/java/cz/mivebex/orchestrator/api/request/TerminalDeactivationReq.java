/*
 * Non-financial request of kind TERMINAL_DEACTIVATION that carries a terminal id, a technician and
 * a password. Its own fields are final and have no setters, and its id comes from
 * UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class TerminalDeactivationReq extends TrxReq {

  private final String password;
  private final String technician;
  private final String tid;

  public TerminalDeactivationReq(String tid, String technician, String password) {
    super(null);
    // The checks run in this order before any field is set, so the first null argument is the one
    // reported. Empty strings are accepted.
    Intrinsics.checkNotNullParameter(tid, "tid");
    Intrinsics.checkNotNullParameter(technician, "technician");
    Intrinsics.checkNotNullParameter(password, "password");
    this.tid = tid;
    this.technician = technician;
    this.password = password;
    setType$api_release(Type.TERMINAL_DEACTIVATION);
    setId$api_release(UtilsKt.getRandomId());
  }

  public final String getPassword() {
    return this.password;
  }

  public final String getTechnician() {
    return this.technician;
  }

  public final String getTid() {
    return this.tid;
  }
}
