/*
 * Maps one card circuit list and an optional state attribute to and from XML with Simple XML. Both
 * parts are optional when reading, and the constructor copies its input, so the object never
 * shares the caller's list.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.CardCircuit;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Card schemes a request is limited to or excludes (CardCircuitState), or that the terminal
 * reports it accepts.
 */
@Root(name = "CardCircuitCollection")
public class CardCircuitCollection {

    /**
     * Inline means each CardCircuit entry sits directly under CardCircuitCollection with no
     * wrapping list element; the list starts empty, not null.
     */
    @ElementList(entry = "CardCircuit", inline = true, required = false)
    public List<CardCircuit> cardCircuits = new ArrayList<>();

    @Attribute(name = "CardCircuitState", required = false)
    public String cardCircuitState;

    public CardCircuitCollection() {
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach this object; a null
     * list gives an empty one.
     */
    public CardCircuitCollection(List<CardCircuit> cardCircuits, String cardCircuitState) {
        this.cardCircuits = cardCircuits != null ? new ArrayList<>(cardCircuits) : new ArrayList<>();
        this.cardCircuitState = cardCircuitState;
    }
}
