/*
 * Models a device request as an XML root element that holds optional Output and Input elements
 * alongside the common message header. It is built either through the layered builder or through a
 * constructor.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XmlRootElement
@Root(name = "DeviceRequest")
public class DeviceRequest extends AbstractMessage {

    public static abstract class DeviceRequestBuilder<C extends DeviceRequest, B extends DeviceRequestBuilder<C, B>>
            extends
                AbstractMessageBuilder<C, B> {
        private Input input;
        private Output output;

        public abstract C build();

        public B input(Input input) {
            this.input = input;
            return self();
        }

        public B output(Output output) {
            this.output = output;
            return self();
        }

        protected abstract B self();

        public String toString() {
            String superString = super.toString();
            Output output = this.output;
            Input input = this.input;
            StringBuilder sb = new StringBuilder();
            sb.append("DeviceRequest.DeviceRequestBuilder(super=");
            sb.append(superString);
            sb.append(", output=");
            sb.append(output);
            sb.append(", input=");
            sb.append(input);
            sb.append(")");
            return sb.toString();
        }
    }

    private static final class DeviceRequestBuilderImpl
            extends
                DeviceRequestBuilder<DeviceRequest, DeviceRequestBuilderImpl> {
        public final DeviceRequest build() {
            return new DeviceRequest(this);
        }

        protected final DeviceRequestBuilderImpl self() {
            return this;
        }
    }

    @XmlElement(name = "Output")
    @Element(name = "Output", required = false)
    private Output output;
    @XmlElement(name = "Input")
    @Element(name = "Input", required = false)
    private Input input;

    /**
     * Both elements start null and the request ID is random.
     */
    public DeviceRequest() {
    }

    protected DeviceRequest(DeviceRequestBuilder<?, ?> b) {
        super(b);
        this.output = b.output;
        this.input = b.input;
    }

    /**
     * Chains to the no-argument AbstractMessage constructor, so the request ID is random and the
     * other header attributes are null.
     */
    public DeviceRequest(Output output, Input input) {
        this.output = output;
        this.input = input;
    }

    public static DeviceRequestBuilder<?, ?> builder() {
        return new DeviceRequestBuilderImpl();
    }

    /**
     * True only when there is an Output and at least one of its main or sub text is non-null; an
     * empty string still counts. Example: an Output with mainText null and subText set returns
     * true, while a null Output returns false without reading either text.
     */
    public boolean hasCustomerDisplayOutput() {
        return (this.output != null) && ((this.output.mainText() != null) || (this.output.subText() != null));
    }

    public Input input() {
        return this.input;
    }

    public Output output() {
        return this.output;
    }
}
