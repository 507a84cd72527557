/*
 * Carries the header attributes echoed from a request, kept as raw strings for XML binding and
 * turned into enum types only when read. Instances come from the Lombok-generated
 * OriginalHeaderBuilder, or from a deserialiser through the private no-arg constructor.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.RequestType;

import javax.xml.bind.annotation.XmlAttribute;
import org.simpleframework.xml.Attribute;

public class OriginalHeader {

    @lombok.Builder(builderClassName = "OriginalHeaderBuilder")
    private OriginalHeader( String workstationId,
                    String requestId,
                    String requestType,
                    String overallResult ) {
        this.workstationId = workstationId;
        this.requestId = requestId;
        this.requestType = requestType;
        this.overallResult = overallResult;
    }
    
    public OverallResultType overallResult() {
        // Optional.get throws NoSuchElementException when the stored text is absent or matches no
        // OverallResultType constant, unlike requestType, which yields null.
        return OverallResultType.findByValue( overallResult ).get();
    }
    
    public String requestId() {
        return requestId;
    }
    
    public RequestType requestType() {
        // Null when RequestType.findByValue finds no match.
        return RequestType.findByValue( requestType ).orElse( null );
    }
    
    public String workstationId() {
        return workstationId;
    }

    /**
     * Needed by the XML frameworks, which create the object empty and then set the annotated
     * fields.
     */
    private OriginalHeader() {
    }
    
    @XmlAttribute(name = "WorkstationID")
    @Attribute(name = "WorkstationID", required = false )
    private String workstationId;
    
    @XmlAttribute(name = "RequestID")
    @Attribute(name = "RequestID", required = false )
    private String requestId;
    
    @XmlAttribute(name = "RequestType")
    @Attribute(name = "RequestType", required = false )
    private String requestType;
    
    @XmlAttribute(name = "OverallResult")
    @Attribute(name = "OverallResult", required = false )
    private String overallResult;
}
