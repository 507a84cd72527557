/*
 * Lookup table filled once when the class loads, indexed by Payment.Type ordinal: SALE gives 1,
 * REFUND gives 2, VOID gives 3 and any other constant keeps 0. If a constant is missing at
 * runtime, the NoSuchFieldError catch leaves its slot at 0 instead of stopping the class from
 * loading.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.payment.Payment;

/**
 * Maps the ordinals of {@link Payment.Type} to switch case indices.
 */
final class PaymentTypeSwitchMap {
    static final int[] $SwitchMap$eu$elnerex$mapi$core$payment$Payment$Type = new int[Payment.Type.values().length];

    static {
        try {
            $SwitchMap$eu$elnerex$mapi$core$payment$Payment$Type[Payment.Type.SALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$eu$elnerex$mapi$core$payment$Payment$Type[Payment.Type.REFUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$eu$elnerex$mapi$core$payment$Payment$Type[Payment.Type.VOID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
