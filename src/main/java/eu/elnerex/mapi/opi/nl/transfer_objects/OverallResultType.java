/*
 * Enumerates the overall result values of a response header with their wire text;
 * OriginalHeader.overallResult resolves its stored attribute through findByValue.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.util.Optional;

public enum OverallResultType {

    SUCCESS("Success"),
    FAILURE("Failure"),
    PRINT_LAST_TICKET("PrintLastTicket"),
    DEVICE_UNAVAILABLE("DeviceUnavailable"),
    MANAGEMENT("Management"),
    ABORTED("Aborted"),
    TIMED_OUT("TimedOut"),
    FORMAT_ERROR("FormatError"),
    PARSING_ERROR("ParsingError"),
    VALIDATION_ERROR("ValidationError"),
    MISSING_MANDATORY_DATA("MissingMandatoryData");
    
    private String value;
    
    /**
     * Returns the first constant whose text equals the argument exactly, so "success" in lower
     * case, or null, yields empty.
     */
    public static Optional<OverallResultType> findByValue( String _value ) {
        for ( OverallResultType type : OverallResultType.values() ) {
            if ( type.value().equals( _value ) ) {
                return Optional.of( type );
            }
        }
        return Optional.empty();
    }
    
    private OverallResultType( String _value ) {
        value = _value;
    }
    
    public final String value() {
        return value;
    }
}
