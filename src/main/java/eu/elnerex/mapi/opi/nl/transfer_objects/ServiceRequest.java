/*
 * Adds an optional Target element to the inherited service request and resolves its text to a
 * TargetType.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@XmlRootElement
@Root(name = "ServiceRequest")
@SuperBuilder
@NoArgsConstructor
public class ServiceRequest extends AbstractServiceRequest {

    @XmlElement(name = "Target")
    @Element(required = false, name = "Target")
    private String target;

    public ServiceRequest(String target) {
        super();
        this.target = target;
    }

    /**
     * Throws NoSuchElementException when target is null or anything other than exactly "Local" or
     * "Extern", because get() is called on the empty Optional.
     */
    public TargetType targetType() {
        return TargetType.findByValue(target).get();
    }
}
