/*
 * Adds the OverallResult attribute to the common message attributes for responses. A builder layer
 * extends the message builder and passes the value through the protected constructor.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import org.simpleframework.xml.Attribute;

public abstract class AbstractResponse extends AbstractMessage {

    public static abstract class AbstractResponseBuilder<C extends AbstractResponse, B extends AbstractResponseBuilder<C, B>>
            extends
                AbstractMessageBuilder<C, B> {
        private String overallResult;

        public abstract C build();

        public B overallResult(String overallResult) {
            this.overallResult = overallResult;
            return self();
        }

        protected abstract B self();

        public String toString() {
            String superString = super.toString();
            String overallResult = this.overallResult;
            StringBuilder sb = new StringBuilder();
            sb.append("AbstractResponse.AbstractResponseBuilder(super=");
            sb.append(superString);
            sb.append(", overallResult=");
            sb.append(overallResult);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Marked required for Simple XML, like RequestID and unlike the other header attributes.
     */
    @XmlAttribute(name = "OverallResult")
    @Attribute(name = "OverallResult")
    private String overallResult;

    public AbstractResponse() {
    }

    protected AbstractResponse(AbstractResponseBuilder<?, ?> b) {
        super(b);
        this.overallResult = b.overallResult;
    }

    /**
     * Implicitly runs the no-argument AbstractMessage constructor, so the request ID is random and
     * all other header attributes are null.
     */
    public AbstractResponse(String overallResult) {
        this.overallResult = overallResult;
    }

    /**
     * findByValue yields an Optional, and get() throws NoSuchElementException when overallResult
     * is null or unrecognised, instead of returning null as requestType() does.
     */
    public OverallResultType overallResultType() {
        return OverallResultType.findByValue(this.overallResult).get();
    }
}
