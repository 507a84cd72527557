/*
 * Extends the inherited response with three optional child elements: overall status,
 * reconciliation and card circuit collection. Each can be read through a Lombok fluent getter,
 * such as overallStatus().
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;

@NoArgsConstructor
@XmlRootElement
@Root(name = "ServiceResponse")
@SuperBuilder
@Accessors(fluent = true)
public class ServiceResponse extends AbstractResponse {

    @XmlElement(name = "OverallStatus")
    @Getter
    @Element(required = false, name = "OverallStatus")
    private OverallStatus overallStatus;

    @XmlElement(name = "Reconciliation")
    @Getter
    @Element(required = false, name = "Reconciliation")
    private Reconciliation reconciliation;

    @XmlElement(name = "CardCircuitCollection")
    @Getter
    @Element(required = false, name = "CardCircuitCollection")
    private ResponseCardCircuitCollection cardCircuitCollection;

    public ServiceResponse(OverallStatus overallStatus, Reconciliation reconciliation,
            ResponseCardCircuitCollection cardCircuitCollection) {
        super();
        this.overallStatus = overallStatus;
        this.reconciliation = reconciliation;
        this.cardCircuitCollection = cardCircuitCollection;
    }
}
