/*
 * Lists the per-output results with their wire text; findByValue scans the constants for an exact,
 * case-sensitive match and returns empty for null or unknown text.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.util.Optional;

public enum OutResultType {

    SUCCESS("Success"),
    FAILURE("Failure"),
    DEVICE_UNAVAILABLE("DeviceUnavailable");
    
    private String value;
    
    public static Optional<OutResultType> findByValue( String _value ) {
        for ( OutResultType type : OutResultType.values() ) {
            if ( type.value().equals( _value ) ) {
                return Optional.of( type );
            }
        }
        return Optional.empty();
    }
    
    private OutResultType( String _value ) {
        value = _value;
    }
    
    public final String value() {
        return value;
    }
}
