/*
 * Lists the output devices an Output can target, each tied to its wire text; findByValue maps text
 * back to a constant.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.util.Optional;

public enum OutDeviceTargetType {

    CASHIER_DISPLAY("CashierDisplay"),
    PRINTER("Printer"),
    JOURNAL_PRINTER("JournalPrinter"),
    E_JOURNAL("E-Journal"),
    DELIVERY_BOX("DeliveryBox"),
    CUSTOMER_DISPLAY("CustomerDisplay");
    
    private String value;
    
    /**
     * Linear scan with an exact, case-sensitive match; null or unknown text gives empty, since
     * equals(null) is false.
     */
    public static Optional<OutDeviceTargetType> findByValue( String _value ) {
        for ( OutDeviceTargetType type : OutDeviceTargetType.values() ) {
            if ( type.value().equals( _value ) ) {
                return Optional.of( type );
            }
        }
        return Optional.empty();
    }
    
    private OutDeviceTargetType( String _value ) {
        value = _value;
    }
    
    public final String value() {
        return value;
    }
}
