/*
 * Holds keyed-in card data for XML output. All four values are set once by the constructor and
 * there are no getters, so Java code can only write this object.
 */
package eu.elnerex.mapi.opi.de.payment;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Card data keyed in at the POS (CardValue element of a card payment).
 */
@Root(name = "CardValue")
public class CardValue {

    /**
     * A primitive boolean, so the attribute always has a value; it is false when the caller passes
     * false.
     */
    @Attribute(name = "ManualEntry", required = false)
    private boolean manualEntry;

    @Element(name = "CardPAN", required = false)
    private String cardPan;

    @Element(name = "ExpiryDate", required = false)
    private String expiryDate;

    @Element(name = "CVV2", required = false)
    private String cvv2;

    public CardValue(boolean manualEntry, String cardPan, String expiryDate, String cvv2) {
        this.manualEntry = manualEntry;
        this.cardPan = cardPan;
        this.expiryDate = expiryDate;
        this.cvv2 = cvv2;
    }
}
