/*
 * Holds one circuit's totals as parsed: every attribute stays a String, so NumberPayments is never
 * turned into a number here and a missing attribute is null rather than zero. TotalAmount is read
 * through TotalAmountConverter under Simple XML.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.opi.nl.util.TotalAmountConverter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The totals of one card circuit in a reconciliation: how many payments, through which acquirer,
 * for which amount.
 */
@Root(name = "CircuitTotal")
public class CircuitTotal {

    @XmlAttribute(name = "CardCircuit")
    @Attribute(name = "CardCircuit", required = false)
    private String cardCircuit;

    /**
     * Kept as text; callers that need a count parse it themselves and must handle null.
     */
    @XmlAttribute(name = "NumberPayments")
    @Attribute(name = "NumberPayments", required = false)
    private String numberOfPayments;

    @XmlAttribute(name = "Acquirer")
    @Attribute(name = "Acquirer", required = false)
    private String acquirer;

    @XmlElement(name = "TotalAmount")
    @Element(name = "TotalAmount", required = false)
    @Convert(value = TotalAmountConverter.class)
    private TotalAmount totalAmount;

    public String cardCircuit() {
        return cardCircuit;
    }

    public String numberOfPayments() {
        return numberOfPayments;
    }

    public String acquirer() {
        return acquirer;
    }

    public TotalAmount totalAmount() {
        return totalAmount;
    }
}
