/*
 * Maps a DeviceRequest XML element in the IXRetail namespace onto an object holding either an
 * Input part (a command plus its device target) or an Output part (a device target plus text
 * lines). After parsing, callers classify the request in two ways: isDispenser and isInput check
 * the raw RequestType attribute string, while the display and printer checks look at the target of
 * the Output part. DeviceResponse.from reads the request ID, type and output target to build its
 * answer.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.List;

@NamespaceList({
        @Namespace(reference = "http://www.nrf-arts.org/IXRetail/namespace")
})
@Root(name = "DeviceRequest")
public class DeviceRequest {

    @Element(name = "Input", required = false)
    private Input input;

    @Element(name = "Output", required = false)
    private Output output;

    // Both this attribute and RequestType are required, so parsing fails if either is absent.
    @Attribute(name = "RequestID")
    private String requestId;

    // Kept as the raw attribute string; the type checks compare it with RequestType's toString
    // form, so only an exact, case-sensitive match counts.
    @Attribute(name = "RequestType")
    private String requestType;

    @Attribute(name = "POPID", required = false)
    protected String popId;

    private boolean printerOut;

    private boolean printerReceiptOutput;

    public Input input() {
        return input;
    }

    public boolean isDispenser() {
        return RequestType.DISPENSER.toString().equals(requestType);
    }

    // The target checks are null-safe when no Output element was sent, and depend only on the
    // Output's target, not on RequestType.
    public boolean isDisplayOut() {
        return output != null && DeviceTarget.CASHIER_DISPLAY.equals(output.deviceTarget());
    }

    public boolean isInput() {
        return RequestType.INPUT.toString().equals(requestType);
    }

    public boolean isPrinterOut() {
        return output != null && DeviceTarget.PRINTER.equals(output.deviceTarget());
    }

    public boolean isPrinterReceiptOutput() {
        return output != null && DeviceTarget.PRINTER_RECEIPT.equals(output.deviceTarget());
    }

    public Output output() {
        return output;
    }

    public String requestId() {
        return requestId;
    }

    public String requestType() {
        return requestType;
    }

    @Override
    public String toString() {
        return "DeviceRequest{" +
                "output=" + output +
                ", popId='" + popId + '\'' +
                '}';
    }

    @Root(name = "Input")
    public static class Input {

        /**
         * Length is an attribute of the Command child element; as an int it reads 0 when absent.
         */
        @Path("Command")
        @Attribute(name = "Length", required = false)
        private int length;

        @Attribute(name = "InDeviceTarget", required = false)
        private DeviceTarget deviceTarget;

        /**
         * The text of the same Command element, so length and command are both read from one
         * element.
         */
        @Path("Command")
        @Text
        private String command;

        public String command() {
            return command;
        }

        public DeviceTarget deviceTarget() {
            return deviceTarget;
        }

        public int length() {
            return length;
        }

        @Override
        public String toString() {
            return "Input{" +
                    "command=" + command +
                    ", deviceTarget='" + deviceTarget + '\'' +
                    '}';
        }
    }

    @Root(name = "Output")
    public static class Output {

        @Attribute(name = "OutDeviceTarget")
        private DeviceTarget deviceTarget;

        /**
         * Each TextLine element directly under Output becomes one entry, in document order; with
         * none present the list stays empty.
         */
        @ElementList(entry = "TextLine", inline = true, required = false)
        private List<String> textLines = new ArrayList<String>();

        public DeviceTarget deviceTarget() {
            return deviceTarget;
        }

        public List<String> textLines() {
            return textLines;
        }

        @Override
        public String toString() {
            return "Output{" +
                    "textLines=" + textLines +
                    ", deviceTarget='" + deviceTarget + '\'' +
                    '}';
        }
    }
}
