/*
 * Non-financial request of kind TERMINAL_SELF_INSTALLATION that carries an email code and an SMS
 * PIN. The fields are final, and the id comes from UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class TerminalSelfInstallationReq extends TrxReq {

  private final String emailCode;
  private final String smsPin;

  public TerminalSelfInstallationReq(String emailCode, String smsPin) {
    super(null);
    // Both codes must be non-null; their content and format are not checked here.
    Intrinsics.checkNotNullParameter(emailCode, "emailCode");
    Intrinsics.checkNotNullParameter(smsPin, "smsPin");
    this.emailCode = emailCode;
    this.smsPin = smsPin;
    setType$api_release(Type.TERMINAL_SELF_INSTALLATION);
    setId$api_release(UtilsKt.getRandomId());
  }

  public final String getEmailCode() {
    return this.emailCode;
  }

  public final String getSmsPin() {
    return this.smsPin;
  }
}
