/*
 * Non-financial request of kind TERMINAL_REPLACEMENT that carries the serial number of the
 * terminal being replaced, together with a terminal id, a technician and a password. Its own
 * fields are final and have no setters, and its id comes from UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class TerminalReplacementReq extends TrxReq {

  private final String password;
  private final String staleSerialNumber;
  private final String technician;
  private final String tid;

  public TerminalReplacementReq(String staleSerialNumber, String tid, String technician, String password) {
    super(null);
    // Each of the four arguments is checked in order before any field is set. The first null one
    // is the argument reported, and construction stops there. Empty strings are accepted.
    Intrinsics.checkNotNullParameter(staleSerialNumber, "staleSerialNumber");
    Intrinsics.checkNotNullParameter(tid, "tid");
    Intrinsics.checkNotNullParameter(technician, "technician");
    Intrinsics.checkNotNullParameter(password, "password");
    this.staleSerialNumber = staleSerialNumber;
    this.tid = tid;
    this.technician = technician;
    this.password = password;
    setType$api_release(Type.TERMINAL_REPLACEMENT);
    setId$api_release(UtilsKt.getRandomId());
  }

  public final String getPassword() {
    return this.password;
  }

  public final String getStaleSerialNumber() {
    return this.staleSerialNumber;
  }

  public final String getTechnician() {
    return this.technician;
  }

  public final String getTid() {
    return this.tid;
  }
}
