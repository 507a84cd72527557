/*
 * Lists the receipt and currency-offer ticket kinds with their XML strings and looks up a constant
 * from such a string.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.util.Optional;

public enum TicketType {
    CUSTOMER_RECEIPT("CustomerReceipt"),
    MERCHANT_RECEIPT("MerchantReceipt"),
    DCC_OFFER("DccOffer");

    private String value;

    private TicketType(String _value) {
        value = _value;
    }

    public final String value() {
        return value;
    }

    /**
     * Compares strings exactly, so "customerreceipt" or null returns Optional.empty() rather than
     * throwing.
     */
    public static Optional<TicketType> findByValue(String value) {
        for (TicketType x : TicketType.values()) {
            if (x.value().equals(value))
                return Optional.of(x);
        }
        return Optional.empty();
    }
}
