/*
 * Holds one shift's reconciliation data as plain strings plus a list of circuit totals, each
 * mapped as an optional child element for both JAXB and Simple XML. Lombok's fluent, chained
 * accessors name getters and setters after the fields, and setters return the object. For example,
 * new Reconciliation().shiftNumber("1").status("OK") builds an instance step by step.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@NoArgsConstructor
@Accessors(chain = true, fluent = true)
public class Reconciliation {
    @XmlElement(name = "DateOfShift")
    @Element(required = false, name = "DateOfShift")
    private String dateOfShift;

    @XmlElement(name = "ShiftNumber")
    @Element(required = false, name = "ShiftNumber")
    private String shiftNumber;

    @XmlElement(name = "Status")
    @Element(required = false, name = "Status")
    private String status;

    @XmlElement(name = "ClerkID")
    @Element(required = false, name = "ClerkID")
    private String clerkID;

    @XmlElement(name = "FirstTransactionDate")
    @Element(required = false, name = "FirstTransactionDate")
    private String firstTransactionDate;

    @XmlElement(name = "LastTransactionDate")
    @Element(required = false, name = "LastTransactionDate")
    private String lastTransactionDate;

    /**
     * Setting required=false lets this list element be absent when Simple XML reads the document.
     */
    @XmlElement(name = "CircuitTotals")
    @ElementList(required = false, name = "CircuitTotals")
    private List<CircuitTotal> circuitTotals;
    
    /**
     * Every argument is stored as given, including the list reference, so later changes to the
     * caller's list are visible here.
     */
    public Reconciliation(String dateOfShift,
            String shiftNumber, String status,
            String clerkID, String firstTransactionDate,
            String lastTransactionDate,
            List<CircuitTotal> circuitTotals) {
        this.dateOfShift = dateOfShift;
        this.shiftNumber = shiftNumber;
        this.status = status;
        this.clerkID = clerkID;
        this.firstTransactionDate = firstTransactionDate;
        this.lastTransactionDate = lastTransactionDate;
        this.circuitTotals = circuitTotals;
    }
}
