package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * The card circuits a terminal reports in a service response.
 */
public class ResponseCardCircuitCollection {

    @XmlElement(name = "CardCircuit")
    @ElementList(entry = "CardCircuit", inline = true, required = false)
    private List<CardCircuit> cardCircuits;

    public List<CardCircuit> cardCircuits() {
        return cardCircuits;
    }
}
