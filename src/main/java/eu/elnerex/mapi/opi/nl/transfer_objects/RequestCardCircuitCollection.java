package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.ElementList;

import java.util.ArrayList;
import java.util.List;

/**
 * The card circuits a payment request allows, one CardCircuit element each, named as the terminal
 * names them (e.g. "MasterCard").
 */
public class RequestCardCircuitCollection {

    @XmlElement(name = "CardCircuit")
    @ElementList(entry = "CardCircuit", inline = true, required = false)
    private List<CardCircuit> cardCircuits;

    public RequestCardCircuitCollection(List<eu.elnerex.mapi.core.payment.CardCircuit> cardCircuits) {
        this.cardCircuits = new ArrayList<>();
        for (eu.elnerex.mapi.core.payment.CardCircuit cardCircuit : cardCircuits) {
            this.cardCircuits.add(new CardCircuit(cardCircuit.value()));
        }
    }
}
