/*
 * Non-financial request of kind PRE_FIN that carries a currency and a base amount, with its id
 * taken from the caller's request id. Its own fields are final and have no setters.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class PreFinReq extends TrxReq {
  private final long baseAmount;
  private final Currency currency;

  public PreFinReq(String reqId, Currency currency, long baseAmount) {
    super(null);
    Intrinsics.checkNotNullParameter(reqId, "reqId");
    // A null id or currency makes construction fail before any field is set. The base amount is
    // not checked, so 0 or a negative value is accepted.
    Intrinsics.checkNotNullParameter(currency, "currency");
    this.currency = currency;
    this.baseAmount = baseAmount;
    setType$api_release(Type.PRE_FIN);
    setId$api_release(reqId);
  }

  public final long getBaseAmount() {
    return this.baseAmount;
  }

  public final Currency getCurrency() {
    return this.currency;
  }
}
