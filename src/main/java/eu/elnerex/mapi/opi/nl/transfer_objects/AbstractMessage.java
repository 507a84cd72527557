/*
 * Holds the attributes shared by the messages derived from it (request ID, workstation ID,
 * reference number, request type, e-journal and application ID), mapped to XML attributes for both
 * JAXB and Simple XML. Instances come from one of three constructors or from a generic builder.
 * The builder's self-typed parameters let subclass builders inherit these setters and still chain
 * their own. The builder path and the no-argument constructor fill in a random request ID when
 * none was given, while the all-fields constructor takes every value exactly as passed.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.RequestType;

import javax.xml.bind.annotation.XmlAttribute;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;

import java.util.Random;

/**
 * Simple XML takes the namespace from this annotation, while JAXB writes the same URI through the
 * xmlns attribute field below.
 */
@NamespaceList(value = {
        @Namespace(reference = "http://www.nrf-arts.org/IXRetail/namespace") })
public class AbstractMessage {
    // B is the concrete builder type, so each setter returns self() typed as the subclass builder,
    // and C is the message type build() produces. Values live only in these fields until build()
    // hands the builder to the matching protected constructor.
    public static abstract class AbstractMessageBuilder<C extends AbstractMessage, B extends AbstractMessageBuilder<C, B>> {
        private String applicationID;
        private String eJournal;
        private Integer referenceNumber;
        /**
         * Records whether requestId(...) was called, so the constructor can tell an explicit
         * value, even null, from no call at all; only the no-call case gets a random default.
         */
        private boolean requestIdSet;
        private String requestIdValue;
        private String requestType;
        private String workstationId;

        public B applicationID(String applicationID) {
            this.applicationID = applicationID;
            return self();
        }

        public abstract C build();

        public B eJournal(String eJournal) {
            this.eJournal = eJournal;
            return self();
        }

        public B referenceNumber(Integer referenceNumber) {
            this.referenceNumber = referenceNumber;
            return self();
        }

        public B requestId(String requestId) {
            this.requestIdValue = requestId;
            this.requestIdSet = true;
            return self();
        }

        public B requestType(String requestType) {
            this.requestType = requestType;
            return self();
        }

        /**
         * Each concrete builder returns this, and the base setters rely on it to hand back the
         * subclass builder type without casting.
         */
        protected abstract B self();

        public String toString() {
            String requestId = this.requestIdValue;
            String workstationId = this.workstationId;
            Integer referenceNumber = this.referenceNumber;
            String requestType = this.requestType;
            String eJournal = this.eJournal;
            String applicationID = this.applicationID;
            StringBuilder sb = new StringBuilder();
            sb.append("AbstractMessage.AbstractMessageBuilder(requestId$value=");
            sb.append(requestId);
            sb.append(", workstationId=");
            sb.append(workstationId);
            sb.append(", referenceNumber=");
            sb.append(referenceNumber);
            sb.append(", requestType=");
            sb.append(requestType);
            sb.append(", eJournal=");
            sb.append(eJournal);
            sb.append(", applicationID=");
            sb.append(applicationID);
            sb.append(")");
            return sb.toString();
        }

        public B workstationId(String workstationId) {
            this.workstationId = workstationId;
            return self();
        }
    }

    // Concrete builder for a plain AbstractMessage, reached only through builder().
    private static final class AbstractMessageBuilderImpl extends AbstractMessageBuilder<AbstractMessage, AbstractMessageBuilderImpl> {
        public final AbstractMessage build() {
            return new AbstractMessage(this);
        }

        protected final AbstractMessageBuilderImpl self() {
            return this;
        }
    }

    // Final and set to the same URI by every constructor; only JAXB maps it, since it has no
    // Simple XML annotation.
    @XmlAttribute
    private final String xmlns;
    @XmlAttribute(name = "RequestID")
    @Attribute(name = "RequestID")
    private String requestId;
    @XmlAttribute(name = "WorkstationID")
    @Attribute(name = "WorkstationID", required = false)
    private String workstationId;
    @XmlAttribute(name = "ReferenceNumber")
    @Attribute(name = "ReferenceNumber", required = false)
    private Integer referenceNumber;
    @XmlAttribute(name = "RequestType")
    @Attribute(name = "RequestType", required = false)
    protected String requestType;
    // Only Simple XML maps E-Journal; unlike the other attributes it carries no JAXB annotation.
    @Attribute(name = "E-Journal", required = false)
    private String eJournal;
    @XmlAttribute(name = "ApplicationID")
    @Attribute(name = "ApplicationID", required = false)
    private String applicationID;

    // Also runs implicitly from the no-argument and field constructors of subclasses; starts with
    // a fresh random request ID and leaves the other attributes null.
    public AbstractMessage() {
        this.xmlns = "http://www.nrf-arts.org/IXRetail/namespace";
        this.requestId = defaultRequestId();
    }

    // Example: a builder on which requestId was never called yields a random ID, while
    // requestId(null) yields null, because the flag and not the value decides.
    protected AbstractMessage(AbstractMessageBuilder<?, ?> b) {
        this.xmlns = "http://www.nrf-arts.org/IXRetail/namespace";
        this.requestId = b.requestIdSet ? b.requestIdValue : defaultRequestId();
        this.workstationId = b.workstationId;
        this.referenceNumber = b.referenceNumber;
        this.requestType = b.requestType;
        this.eJournal = b.eJournal;
        this.applicationID = b.applicationID;
    }

    // No defaults here: a null requestId stays null.
    public AbstractMessage(String requestId, String workstationId, Integer referenceNumber, String requestType, String eJournal, String applicationID) {
        this.xmlns = "http://www.nrf-arts.org/IXRetail/namespace";
        this.requestId = requestId;
        this.workstationId = workstationId;
        this.referenceNumber = referenceNumber;
        this.requestType = requestType;
        this.eJournal = eJournal;
        this.applicationID = applicationID;
    }

    // Uses a new Random on each call; nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, written in
    // decimal with no padding, so 42 becomes "42".
    private static String defaultRequestId() {
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    }

    // Returns the wildcard type, so callers chain setters and call build() without naming the
    // implementation class.
    public static AbstractMessageBuilder<?, ?> builder() {
        return new AbstractMessageBuilderImpl();
    }

    public String applicationID() {
        return this.applicationID;
    }

    public String eJournal() {
        return this.eJournal;
    }

    public Integer referenceNumber() {
        return this.referenceNumber;
    }

    public String requestId() {
        return this.requestId;
    }

    // Returns null when requestType is unset or holds a value that findByValue does not recognise.
    public RequestType requestType() {
        return RequestType.findByValue(this.requestType).orElse(null);
    }

    public String workstationId() {
        return this.workstationId;
    }

    // Returns the constant rather than the field; both hold the same URI because the final field
    // is set only to that value.
    public String xmlns() {
        return "http://www.nrf-arts.org/IXRetail/namespace";
    }
}
