/*
 * Builds the XML DeviceResponse that answers a DeviceRequest in the IXRetail namespace. from
 * copies the request ID and type, then picks one of four shapes: a Failure result when the device
 * is to be asked, a bare Success for a dispenser with no value, an Output echoing the request's
 * output target with no value, or an Input carrying the value as a cashier-keyboard entry. Nested
 * classes only give these parts their XML layout and are filled directly by from.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(reference = "http://www.nrf-arts.org/IXRetail/namespace")
})
@Root(name = "DeviceResponse")
public class DeviceResponse {

    @Element(name = "Input", required = false)
    private Input input;

    @Element(name = "Output", required = false)
    private Output output;

    // When this is null it is written as Success; from leaves it null on both the Output and the
    // Input paths, so those responses report Success.
    @Attribute(empty = "Success", name = "OverallResult")
    private String overallResult;

    @Attribute(name = "RequestID")
    private String requestId;

    // Echoes the request's type; a type that RequestType doesn't know is written as "Output".
    @Attribute(empty = "Output", name = "RequestType")
    private RequestType requestType;

    @Attribute(name = "WorkStationID", required = false)
    protected String workStationID;

    // Passes a null command name, so any value ends up as InString.
    public static DeviceResponse from(DeviceRequest request, String value, boolean askDevice,
                                      String workStationID) {
        return from(request, value, askDevice, null, workStationID);
    }

    public static DeviceResponse from(DeviceRequest request, String value, boolean askDevice,
                                      String deviceRequestCommandName, String workStationID) {
        DeviceResponse deviceResponse = new DeviceResponse();
        deviceResponse.requestId = request.requestId();
        // The request's raw type string is looked up by value; with no match the field is null.
        deviceResponse.requestType = RequestType.findByValue(request.requestType()).orElse(null);
        deviceResponse.workStationID = workStationID;

        final OverallResultType result;
        // askDevice is checked first and wins even if a value is present, giving OverallResult
        // Failure with no Input or Output.
        if (askDevice) {
            result = OverallResultType.FAILURE;
        } else if (value == null) {
            if (request.isDispenser()) {
                result = OverallResultType.SUCCESS;
            } else {
                // Expects the request to carry an Output; its target is echoed with OutResult
                // Success.
                deviceResponse.output = new Output(request.output().deviceTarget(),
                        OverallResultType.SUCCESS.value());
                return deviceResponse;
            }
        } else {
            // Example: value "42" with command "GetDecimals" gives InResult Success, FunctionKey
            // Ok, the cashier keyboard as target, InNumber 42 and, through the null default,
            // OverallResult Success.
            deviceResponse.input = new Input();
            deviceResponse.input.result = OverallResultType.SUCCESS.value();
            deviceResponse.input.key = "Ok";
            deviceResponse.input.deviceTarget = DeviceTarget.CASHIER_KEYBOARD;
            deviceResponse.input.inputValue = new InputValue();

            // A null command name, as passed by the four-argument overload, is handled like any
            // other unlisted command.
            switch (deviceRequestCommandName == null ? "" : deviceRequestCommandName) {
                // Menu and decimal answers go to InNumber; GetChar, GetConfirmation and every
                // other name go to InString, and the value string is stored unchanged.
                case "GetChar":
                    deviceResponse.input.inputValue.inString = value;
                    break;
                case "GetMenu":
                case "GetDecimals":
                    deviceResponse.input.inputValue.inNumber = value;
                    break;
                case "GetConfirmation":
                default:
                    deviceResponse.input.inputValue.inString = value;
                    break;
            }
            return deviceResponse;
        }
        deviceResponse.overallResult = result.value();
        return deviceResponse;
    }

    public static class Input {

        @Attribute(name = "InResult")
        private String result;

        @Attribute(name = "FunctionKey")
        private String key;

        @Attribute(name = "InDeviceTarget")
        private DeviceTarget deviceTarget;

        /**
         * from always creates an InputValue and sets only one of its two optional children.
         */
        @Element(name = "InputValue")
        private InputValue inputValue;
    }

    public static class InputValue {
        @Element(name = "InNumber", required = false)
        private String inNumber;

        @Element(name = "InString", required = false)
        private String inString;
    }

    public static class Output {
        @Attribute(name = "OutDeviceTarget")
        private DeviceTarget outDeviceTarget;

        @Attribute(name = "OutResult")
        private String result;

        /**
         * The only constructor takes both attributes; from uses it for the Output path.
         */
        public Output(DeviceTarget deviceTarget, String result) {
            this.outDeviceTarget = deviceTarget;
            this.result = result;
        }
    }
}
