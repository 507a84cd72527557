/*
 * Extends the common message with optional POSdata and PrivateData elements for service requests.
 * Its builder layer supplies a default PosData unless one was set explicitly.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;

import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Element;

public abstract class AbstractServiceRequest extends AbstractMessage {

    public static abstract class AbstractServiceRequestBuilder<C extends AbstractServiceRequest, B extends AbstractServiceRequestBuilder<C, B>>
            extends
                AbstractMessageBuilder<C, B> {
        /**
         * Uses the same explicit-versus-unset flag as the request ID: posData(null) keeps null,
         * while never calling posData gives a new empty PosData.
         */
        private boolean posDataSet;
        private PosData posDataValue;
        private PrivateData privateData;

        public abstract C build();

        public B posData(PosData posData) {
            this.posDataValue = posData;
            this.posDataSet = true;
            return self();
        }

        public B privateData(PrivateData privateData) {
            this.privateData = privateData;
            return self();
        }

        protected abstract B self();

        public String toString() {
            String superString = super.toString();
            PosData posData = this.posDataValue;
            PrivateData privateData = this.privateData;
            StringBuilder sb = new StringBuilder();
            sb.append("AbstractServiceRequest.AbstractServiceRequestBuilder(super=");
            sb.append(superString);
            sb.append(", posData$value=");
            sb.append(posData);
            sb.append(", privateData=");
            sb.append(privateData);
            sb.append(")");
            return sb.toString();
        }
    }

    @XmlElement(name = "POSdata")
    @Element(name = "POSdata", required = false)
    private PosData posData;
    @XmlElement(name = "PrivateData")
    @Element(name = "PrivateData", required = false)
    private PrivateData privateData;

    /**
     * Gives every object built this way a non-null PosData, alongside the random request ID from
     * the superclass.
     */
    public AbstractServiceRequest() {
        this.posData = defaultPosData();
    }

    protected AbstractServiceRequest(AbstractServiceRequestBuilder<?, ?> b) {
        super(b);
        this.posData = b.posDataSet ? b.posDataValue : defaultPosData();
        this.privateData = b.privateData;
    }

    /**
     * Calls the no-argument superclass constructor implicitly, so the request ID is random, but
     * posData is taken as given and may be null.
     */
    public AbstractServiceRequest(PosData posData, PrivateData privateData) {
        this.posData = posData;
        this.privateData = privateData;
    }

    /**
     * Each call makes a separate PosData, so requests built by default never share one instance.
     */
    private static PosData defaultPosData() {
        return new PosData();
    }

    public PosData posData() {
        return this.posData;
    }

    public PrivateData privateData() {
        return this.privateData;
    }
}
