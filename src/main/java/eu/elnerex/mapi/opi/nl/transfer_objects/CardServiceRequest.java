/*
 * Models a card service request as an XML root element carrying an optional total amount and card
 * circuit collection on top of the service request header and POS data. It is created through the
 * layered builder or through its constructors. CardServiceRequest.builder() returns a builder
 * whose inherited setters all chain back to it. Every path leaves a random request ID unless the
 * builder sets one explicitly.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.opi.nl.util.TotalAmountConverter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@XmlRootElement
@Root(name = "CardServiceRequest")
public class CardServiceRequest extends AbstractServiceRequest {

    /**
     * Holds only the two fields of this level; header and POS values sit in the inherited builder
     * state and reach the object through super(b).
     */
    public static abstract class CardServiceRequestBuilder<C extends CardServiceRequest, B extends CardServiceRequestBuilder<C, B>>
            extends
                AbstractServiceRequestBuilder<C, B> {
        private RequestCardCircuitCollection requestCardCircuitCollection;
        private TotalAmount totalAmount;

        public abstract C build();

        public B requestCardCircuitCollection(RequestCardCircuitCollection requestCardCircuitCollection) {
            this.requestCardCircuitCollection = requestCardCircuitCollection;
            return self();
        }

        protected abstract B self();

        public String toString() {
            String superString = super.toString();
            TotalAmount totalAmount = this.totalAmount;
            RequestCardCircuitCollection requestCardCircuitCollection = this.requestCardCircuitCollection;
            StringBuilder sb = new StringBuilder();
            sb.append("CardServiceRequest.CardServiceRequestBuilder(super=");
            sb.append(superString);
            sb.append(", totalAmount=");
            sb.append(totalAmount);
            sb.append(", requestCardCircuitCollection=");
            sb.append(requestCardCircuitCollection);
            sb.append(")");
            return sb.toString();
        }

        public B totalAmount(TotalAmount totalAmount) {
            this.totalAmount = totalAmount;
            return self();
        }
    }

    private static final class CardServiceRequestBuilderImpl
            extends
                CardServiceRequestBuilder<CardServiceRequest, CardServiceRequestBuilderImpl> {
        public final CardServiceRequest build() {
            return new CardServiceRequest(this);
        }

        protected final CardServiceRequestBuilderImpl self() {
            return this;
        }
    }

    /**
     * Simple XML reads and writes this element through TotalAmountConverter rather than through
     * its default field mapping.
     */
    @XmlElement(name = "TotalAmount")
    @Element(name = "TotalAmount", required = false)
    @Convert(value = TotalAmountConverter.class)
    private TotalAmount totalAmount;
    /**
     * The field is named requestCardCircuitCollection, but the XML element and the accessor
     * cardCircuitCollection() drop the prefix.
     */
    @XmlElement(name = "CardCircuitCollection")
    @Element(name = "CardCircuitCollection", required = false)
    private RequestCardCircuitCollection requestCardCircuitCollection;

    public CardServiceRequest() {
    }

    protected CardServiceRequest(CardServiceRequestBuilder<?, ?> b) {
        super(b);
        this.totalAmount = b.totalAmount;
        this.requestCardCircuitCollection = b.requestCardCircuitCollection;
    }

    /**
     * Implicitly chains through the no-argument superclass constructors, so this object also gets
     * a fresh empty PosData and a random request ID, with the other header attributes null.
     */
    public CardServiceRequest(TotalAmount totalAmount, RequestCardCircuitCollection requestCardCircuitCollection) {
        this.totalAmount = totalAmount;
        this.requestCardCircuitCollection = requestCardCircuitCollection;
    }

    public static CardServiceRequestBuilder<?, ?> builder() {
        return new CardServiceRequestBuilderImpl();
    }

    public RequestCardCircuitCollection cardCircuitCollection() {
        return this.requestCardCircuitCollection;
    }

    public TotalAmount totalAmount() {
        return this.totalAmount;
    }
}
