/*
 * Models a card service response as an XML root element. The overall result and header attributes
 * come from its superclasses, and it adds optional terminal, tender, private data, original
 * header, Flexo and diagnosis elements. Objects come either from the builder, whose setters store
 * references until build() copies them through super(b), or from a constructor. The three request
 * flags at the end store nothing of their own and read nested values from the tender's
 * authorisation.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XmlRootElement
@Root(name = "CardServiceResponse")
public class CardServiceResponse extends AbstractResponse {

    /**
     * Each setter overwrites any earlier value; none of these fields has a default, so whatever is
     * not set stays null in the built response.
     */
    public static abstract class CardServiceResponseBuilder<C extends CardServiceResponse, B extends CardServiceResponseBuilder<C, B>>
            extends
                AbstractResponseBuilder<C, B> {
        private Diagnosis diagnosis;
        private Flexo flexo;
        private OriginalHeader originalHeader;
        /**
         * Kept apart from AbstractServiceRequest's privateData, since a response does not extend
         * that class.
         */
        private PrivateData privateData;
        private Tender tender;
        private TerminalResponse terminal;

        public abstract C build();

        public B diagnosis(Diagnosis diagnosis) {
            this.diagnosis = diagnosis;
            return self();
        }

        public B flexo(Flexo flexo) {
            this.flexo = flexo;
            return self();
        }

        public B originalHeader(OriginalHeader originalHeader) {
            this.originalHeader = originalHeader;
            return self();
        }

        public B privateData(PrivateData privateData) {
            this.privateData = privateData;
            return self();
        }

        protected abstract B self();

        public B tender(Tender tender) {
            this.tender = tender;
            return self();
        }

        public B terminal(TerminalResponse terminal) {
            this.terminal = terminal;
            return self();
        }

        /**
         * Prints this level's fields after the inherited text, in the same order the fields are
         * declared on the response.
         */
        public String toString() {
            String superString = super.toString();
            TerminalResponse terminal = this.terminal;
            Tender tender = this.tender;
            PrivateData privateData = this.privateData;
            OriginalHeader originalHeader = this.originalHeader;
            Flexo flexo = this.flexo;
            Diagnosis diagnosis = this.diagnosis;
            StringBuilder sb = new StringBuilder();
            sb.append("CardServiceResponse.CardServiceResponseBuilder(super=");
            sb.append(superString);
            sb.append(", terminal=");
            sb.append(terminal);
            sb.append(", tender=");
            sb.append(tender);
            sb.append(", privateData=");
            sb.append(privateData);
            sb.append(", originalHeader=");
            sb.append(originalHeader);
            sb.append(", flexo=");
            sb.append(flexo);
            sb.append(", diagnosis=");
            sb.append(diagnosis);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Created only by builder(); each build() call returns a new response from the builder's
     * current state, so one builder can produce several responses.
     */
    private static final class CardServiceResponseBuilderImpl
            extends
                CardServiceResponseBuilder<CardServiceResponse, CardServiceResponseBuilderImpl> {
        public final CardServiceResponse build() {
            return new CardServiceResponse(this);
        }

        protected final CardServiceResponseBuilderImpl self() {
            return this;
        }
    }

    /**
     * None of the six elements is required for Simple XML, so any of them may be absent.
     */
    @XmlElement(name = "Terminal")
    @Element(name = "Terminal", required = false)
    private TerminalResponse terminal;
    @XmlElement(name = "Tender")
    @Element(name = "Tender", required = false)
    private Tender tender;
    @XmlElement(name = "PrivateData")
    @Element(name = "PrivateData", required = false)
    private PrivateData privateData;
    @XmlElement(name = "OriginalHeader")
    @Element(name = "OriginalHeader", required = false)
    private OriginalHeader originalHeader;
    @XmlElement(name = "Flexo")
    @Element(name = "Flexo", required = false)
    private Flexo flexo;
    @XmlElement(name = "Diagnosis")
    @Element(name = "Diagnosis", required = false)
    private Diagnosis diagnosis;

    /**
     * Leaves every element and OverallResult null; the request ID is random from the base
     * constructor.
     */
    public CardServiceResponse() {
    }

    protected CardServiceResponse(CardServiceResponseBuilder<?, ?> b) {
        super(b);
        this.terminal = b.terminal;
        this.tender = b.tender;
        this.privateData = b.privateData;
        this.originalHeader = b.originalHeader;
        this.flexo = b.flexo;
        this.diagnosis = b.diagnosis;
    }

    /**
     * Header attributes and OverallResult are not parameters, so they stay null apart from the
     * random request ID.
     */
    public CardServiceResponse(TerminalResponse terminal, Tender tender, PrivateData privateData, OriginalHeader originalHeader, Flexo flexo, Diagnosis diagnosis) {
        this.terminal = terminal;
        this.tender = tender;
        this.privateData = privateData;
        this.originalHeader = originalHeader;
        this.flexo = flexo;
        this.diagnosis = diagnosis;
    }

    public static CardServiceResponseBuilder<?, ?> builder() {
        return new CardServiceResponseBuilderImpl();
    }

    public Diagnosis diagnosis() {
        return this.diagnosis;
    }

    public Flexo flexo() {
        return this.flexo;
    }

    public OriginalHeader originalHeader() {
        return this.originalHeader;
    }

    public PrivateData privateData() {
        return this.privateData;
    }

    public Tender tender() {
        return this.tender;
    }

    public TerminalResponse terminal() {
        return this.terminal;
    }

    /**
     * The authorisation's requests for customer identification and signatures. Each reads through
     * Tender and Authorisation, so a response without them throws NullPointerException, which
     * PropertyResolver turns into an empty result.
     */
    public Boolean requestCustomerIdentification() {
        return this.tender.authorisationResponse().requestCustomerIdentification();
    }

    public Boolean requestCustomerSignature() {
        return this.tender.authorisationResponse().requestCustomerSignature();
    }

    public Boolean requestMerchantSignature() {
        return this.tender.authorisationResponse().requestMerchantSignature();
    }
}
