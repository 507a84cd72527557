/*
 * Models a device response as an XML root element with Output and Input elements. Static helpers
 * assemble the Input for a cashier keyboard reply, either as an abort or as a successful answer
 * whose value type follows the requesting method name.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XmlRootElement
@Root(name = "DeviceResponse")
public class DeviceResponse extends AbstractResponse {

    public static abstract class DeviceResponseBuilder<C extends DeviceResponse, B extends DeviceResponseBuilder<C, B>>
            extends
                AbstractResponseBuilder<C, B> {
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
            sb.append("DeviceResponse.DeviceResponseBuilder(super=");
            sb.append(superString);
            sb.append(", output=");
            sb.append(output);
            sb.append(", input=");
            sb.append(input);
            sb.append(")");
            return sb.toString();
        }
    }

    private static final class DeviceResponseBuilderImpl
            extends
                DeviceResponseBuilder<DeviceResponse, DeviceResponseBuilderImpl> {
        public final DeviceResponse build() {
            return new DeviceResponse(this);
        }

        protected final DeviceResponseBuilderImpl self() {
            return this;
        }
    }

    /**
     * Has no required=false here, so Simple XML treats Output as required, unlike in
     * DeviceRequest.
     */
    @XmlElement(name = "Output")
    @Element(name = "Output")
    private Output output;
    @XmlElement(name = "Input")
    @Element(name = "Input", required = false)
    private Input input;

    public DeviceResponse() {
    }

    protected DeviceResponse(DeviceResponseBuilder<?, ?> b) {
        super(b);
        this.output = b.output;
        this.input = b.input;
    }

    public DeviceResponse(Output output, Input input) {
        this.output = output;
        this.input = input;
    }

    /**
     * Builds an Input with the keyboard target and an aborted result, and sets no value.
     */
    public static Input buildAbortInput() {
        return Input.builder().inDeviceTarget(DeviceTarget.CASHIER_KEYBOARD.toString()).inResult(ResultState.ABORTED.toString()).build();
    }

    /**
     * Shared start for buildInput: the keyboard target given as a literal plus a success result.
     */
    private static Input.InputBuilder buildBaseInput() {
        return Input.builder().inDeviceTarget("CashierKeyboard").inResult(ResultState.SUCCESS.toString());
    }

    /**
     * The method name picks which typed slot receives the value, and the value must have the
     * matching type or the cast throws ClassCastException. Example: buildInput(3, "GetMenu") gives
     * a successful keyboard Input with number 3, while buildInput(true, "GetConfirmation") sets
     * the boolean. A null method throws NullPointerException at the switch.
     */
    public static <T> Input buildInput(T value, String method) {
        Input.InputBuilder input = buildBaseInput();
        switch (method) {
            case "GetConfirmation" :
                input.inBoolean((Boolean) value);
                break;
            case "GetChar" :
                input.inString((String) value);
                break;
            case "GetAmount" :
            case "GetDecimals" :
            case "GetMenu" :
                input.inNumber((Integer) value);
                break;
            // Unknown methods are only reported on standard output; the returned Input keeps the
            // success result but carries no value.
            default :
                System.out.println("Input value not supported");
                break;
        }
        return input.build();
    }

    /**
     * Wraps the Output builder, setting only the target and the result.
     */
    public static Output buildOutput(OutDeviceTargetType deviceTarget, OutResultType resultType) {
        return Output.builder().outDeviceTarget(deviceTarget).outResult(resultType).build();
    }

    public static DeviceResponseBuilder<?, ?> builder() {
        return new DeviceResponseBuilderImpl();
    }

    public Input input() {
        return this.input;
    }

    public Output output() {
        return this.output;
    }
}
