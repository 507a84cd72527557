/*
 * Builds the ServiceRequest messages the POS sends for terminal administration. Every public
 * factory goes through the private three-argument of, which sets the shared fields on a new
 * instance. The four-argument of adds structured PrivateData on top of that, while onlineAgent
 * adds an Agent and text PrivateData instead. The fields themselves come from Request, and
 * requestId exposes the id generated here.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.request.TerminalAdministrationOperationType;
import eu.elnerex.mapi.core.api.request.TerminalCommandRequest;
import eu.elnerex.mapi.core.payment.Agent;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.util.Id;

import org.simpleframework.xml.Root;

/**
 * Message object for the terminal's administration requests (ServiceRequest element). Each
 * factory fills the request type, a fresh request id, the workstation and the callback mode; some
 * add PrivateData.
 */
@Root(name = "ServiceRequest")
public class ServiceRequest extends Request {

    /**
     * Private, so instances come only from the static factories, which set the fields a request
     * needs.
     */
    private ServiceRequest() {
        super();
    }

    private static ServiceRequest of(String workstationId, SocketMode callbackDestination, RequestType requestType) {
        ServiceRequest request = new ServiceRequest();
        request.requestType = requestType;
        // Each call takes a new id from Id.generate, so two requests built by the same factory
        // still differ.
        request.requestId = Id.generate();
        request.workStationID = workstationId;
        // The flag is the text "true" only for SocketMode.SINGLE. Calling equals on the constant
        // means any other mode, and also null, gives "false" instead of an exception.
        request.elmeTunnelCallback = SocketMode.SINGLE.equals(callbackDestination) ? "true" : "false";
        // Every request gets its own empty POSData object.
        request.posData = new POSData();
        return request;
    }

    private static ServiceRequest of(String workstationId, SocketMode callbackDestination, RequestType requestType, DefaultPrivateData privateData) {
        ServiceRequest request = of(workstationId, callbackDestination, requestType);
        request.privateData = privateData;
        return request;
    }

    /**
     * startup sends request type STATUS, while status below sends STATUS_QUERY; the two differ
     * only in that type.
     */
    public static ServiceRequest startup(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.STATUS);
    }

    public static ServiceRequest status(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.STATUS_QUERY);
    }

    public static ServiceRequest cardReaderStatus(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.GET_STATUS);
    }

    public static ServiceRequest initialisation(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.INITIALISATION);
    }

    public static ServiceRequest serviceMenu(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.SERVICE_MENU);
    }

    /**
     * withClosure picks RECONCILIATION_WITH_CLOSURE; false sends plain RECONCILIATION.
     */
    public static ServiceRequest reconciliation(String workstationId, SocketMode callbackDestination, boolean withClosure) {
        return of(workstationId, callbackDestination, withClosure ? RequestType.RECONCILIATION_WITH_CLOSURE : RequestType.RECONCILIATION);
    }

    public static ServiceRequest factoryReset(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.FACTORY_RESET);
    }

    /**
     * A factory reset that also restores the factory settings (PrivateData FactorySettings).
     */
    public static ServiceRequest resetToFactorySettings(String workstationId, SocketMode callbackDestination) {
        // Has the same request type as factoryReset; only the PrivateData with FactorySettings
        // "true" sets it apart.
        return of(workstationId, callbackDestination, RequestType.FACTORY_RESET,
                new DefaultPrivateData.Builder().factorySettings("true").build());
    }

    /**
     * Asks for the terminal's OAM server applications (PrivateData type OAMServerApplications).
     */
    public static ServiceRequest oamServerApplications(String workstationId, SocketMode callbackDestination) {
        return of(workstationId, callbackDestination, RequestType.ADMINISTRATION,
                new DefaultPrivateData.Builder().type("OAMServerApplications").build());
    }

    public static ServiceRequest callTMS(String workstationId, SocketMode callbackDestination, String tmsData) {
        return of(workstationId, callbackDestination, RequestType.ADMINISTRATION,
                new DefaultPrivateData.Builder().callTMS(tmsData).build());
    }

    public static ServiceRequest checkPassword(String workstationId, SocketMode callbackDestination, PasswordLevel level) {
        // A null level leaves passwordLevel null in the PrivateData, so no exception is thrown.
        return of(workstationId, callbackDestination, RequestType.CHECK_PASSWORD,
                new DefaultPrivateData.Builder().passwordLevel(level != null ? level.value() : null).build());
    }

    /**
     * Sends the command to the named online agent (Agent element); the command goes as PrivateData
     * text.
     */
    public static ServiceRequest onlineAgent(String workstationId, SocketMode callbackDestination,
                                             TerminalCommandRequest command, Agent agent) {
        // Uses the three-argument of because this PrivateData is text (PrivateDataInnerString),
        // not DefaultPrivateData.
        ServiceRequest request = of(workstationId, callbackDestination, RequestType.ONLINE_AGENT);
        // With a null agent the Agent element is left unset.
        request.agent = agent != null ? agent.description() : null;
        // When the command or its text is null, no PrivateData is attached.
        if (command != null && command.command() != null) {
            request.privateData = new PrivateDataInnerString.Builder().innerContent(command.command()).build();
        }
        return request;
    }

    /**
     * Passes the caller's request type through unchanged and attaches no PrivateData.
     */
    public static ServiceRequest terminalOperation(String workstationId, SocketMode callbackDestination, RequestType requestType) {
        return of(workstationId, callbackDestination, requestType);
    }

    /**
     * An administration request whose PrivateData type names the operation.
     */
    public static ServiceRequest terminalAdministrationOperation(String workstationId, SocketMode callbackDestination,
                                                                 TerminalAdministrationOperationType type) {
        // type must not be null, because type.description() is called on it.
        return of(workstationId, callbackDestination, RequestType.ADMINISTRATION,
                new DefaultPrivateData.Builder().type(type.description()).build());
    }

    public String requestId() {
        return requestId;
    }
}
