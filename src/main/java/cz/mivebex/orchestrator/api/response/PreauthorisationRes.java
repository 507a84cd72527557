/*
 * Payment response for a PREAUTHORISATION financial transaction, adding a currency to the
 * inherited payment fields.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

public final class PreauthorisationRes extends PaymentRes {

    /**
     * currency starts null and stays nullable: the setter takes any value, null included, and both
     * getters simply return what was stored.
     */
    private Currency currency;

    public PreauthorisationRes() {
        super(null);
        setType$api_release(Type.FINANCIAL);
        setTransactionType$api_release(TransactionType.PREAUTHORISATION);
    }

    public final Currency getCurrency() {
        return currency;
    }

    /**
     * Field {@link #currency}
     *
     * @suppress
     */
    public final Currency getCurrency$api_release() {
        return currency;
    }

    /**
     * Field {@link #currency}
     *
     * @suppress
     */
    public final void setCurrency$api_release(Currency value) {
        currency = value;
    }
}
