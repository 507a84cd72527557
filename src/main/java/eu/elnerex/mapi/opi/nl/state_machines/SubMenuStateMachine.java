/*
 * Drives a terminal-side sub menu. getServiceRequest sends a START_MENU request aimed at the
 * EXTERN target. While it runs, the terminal's cashier-display device requests are turned into a
 * Menu and shown through the delegate with a SubMenuInputCallback. The user's answer comes back
 * through the static accessors and goes out as an input device response chosen by the request's
 * command. The pending device request in the context is the shared state: sendEmptyResponse clears
 * it, so later reads of it in the same cycle see null. When the final service response arrives it
 * is parsed and stored, the state advances, and the menu is stopped.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.payment.TextlineFormatting;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.LogLevel;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.DeviceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.DeviceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OutDeviceTargetType;
import eu.elnerex.mapi.opi.nl.transfer_objects.OutResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.TargetType;
import eu.elnerex.mapi.opi.nl.transfer_objects.TextLine;

import java.util.Optional;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides functionality of the 'SubMenu' in the 'OPI-NL' package
 * path of the MAPI protocol for OPI-NL.
 */
public class SubMenuStateMachine extends AbstractOpiNlStateMachine<SubMenuStateMachine, ServiceResponse> {

  /**
   * Holds the last input command dispatched by sendResponse.
   */
  private String command;
  /**
   * Holds the last value answered to a GetDecimals command.
   */
  public Integer decimal;
  /**
   * Holds the last menu index answered to a GetMenu command.
   */
  private Integer selectedItem;
  /**
   * Holds the last GetAmount answer after conversion with intValue(); it starts at 0.
   */
  public int     amount = 0;
  /**
   * Holds the last non-empty menu built, and it outlives individual device requests.
   */
  private Optional<Menu> out = Optional.empty();

  /**
   * Returns a three-way answer: null when no device request is pending. It returns true when the
   * request is output-only and aimed at a non-printer target. Otherwise it returns false,
   * including any request that expects input. The output part must be non-null.
   */
  private Boolean isRequestOutputToNonPrinterDevice() {

    DeviceRequest deviceRequest = context().deviceRequest();

    return deviceRequest != null ? deviceRequest.input() == null && deviceRequest.output().outDeviceTarget() != OutDeviceTargetType.PRINTER : null;
  }


  @Override
  protected Result convertServiceResponseToFailureResult(ServiceResponse serviceResponse) {

    // Logs a completed "display sub menu" terminal action with the overall result value.
    ElkLogger.instance().log(LogRequest.builder()
            .terminal_action_type("display sub menu")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    // The failure result carries only the overall result as its state.
    return Result.builder()
            .initialiseAsAdministrationResult()
            .withState(serviceResponse.overallResultType().value())
            .build();
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(ServiceResponse serviceResponse) {

    // Uses the same log entry as the failure branch, so the logged result value is what tells the
    // outcomes apart.
    ElkLogger.instance().log(LogRequest.builder()
            .terminal_action_type("display sub menu")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    // The success result has the same shape as the failure result; only the state value differs.
    return Result.builder()
        .initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected boolean requestCustomerIdentification(ServiceResponse serviceResponse) {
    // All three hooks return false, so handleServiceResponse always moves to ASKING_SIGNATURE.
    return false;
  }

  @Override
  protected boolean requestCustomerSignature(ServiceResponse serviceResponse) {
    return false;
  }

  @Override
  protected boolean requestMerchantSignature(ServiceResponse serviceResponse) {
    return false;
  }

  // Accessors used by SubMenuInputCallback.
  static Boolean isNonPrinterOutput(SubMenuStateMachine machine) {
    // The result is null when no device request is pending.
    return machine.isRequestOutputToNonPrinterDevice();
  }

  static void sendEmptyResponseTo(SubMenuStateMachine machine) {
    // This clears the context's device request after writing the reply.
    machine.sendEmptyResponse();
  }

  static void sendResponseTo(SubMenuStateMachine machine, Menu menu) {
    // Dispatches on the pending request's input command.
    machine.sendResponse(menu);
  }

  private MenuInputCallback callback() {
    // Each call binds a new callback to this machine.
    return new SubMenuInputCallback(this);
  }


  private void handleOutput() {
    // An empty result keeps the previously stored menu in this.out instead of clearing it.
    Optional<Menu> out = processCashierDisplayOutputRequest();
    if (out.isPresent()) {
      this.out = out;
    }
  }


  @Override
  protected void handleDisplayCashier() {
    // The menu is built first, and it is shown only if some menu has been stored.
    handleOutput();
    if (this.out.isPresent()) {
      context().delegate().showTerminalOutputMenu(callback(), this.out.get());
    }
  }

  @Override
  protected void handleServiceResponse() {

    // Parses the latest terminal message text with the class from getServiceResponseClass and
    // stores it before choosing the next state.
    ServiceResponse serviceResponse = xmlMapper.convertToInstance(context().newTerminalMessageText(), getServiceResponseClass());
    context().serviceResponse(serviceResponse);
    nextState(requestCustomerIdentification(serviceResponse) ? OpiNlStateMachineStateType.ASKING_CUSTOMER_IDENTIFICATION : OpiNlStateMachineStateType.ASKING_SIGNATURE);
    // Closes the menu on the delegate once the service response has ended the flow.
    context().delegate().stopMenu();
  }

  @Override
  public void handleSuccessDeviceResponse() {
    // Hands off to the inherited handling in two cases. The first is an output-only, non-printer
    // request. The second is a request for printer output or input that carries null or empty text
    // lines. With no pending request, the method returns null and nothing happens. A printer-bound
    // request that has text lines is also skipped.
    if (Boolean.TRUE.equals(isRequestOutputToNonPrinterDevice()) || Boolean.FALSE.equals(isRequestOutputToNonPrinterDevice()) && ( context().deviceRequest().output().textLines() == null || context().deviceRequest().output().textLines().size() == 0)) {
      super.handleSuccessDeviceResponse();
    }
  }


  /**
   * The first text line becomes the title, or "Info" when its text is null. Later lines become
   * items keyed by position. For example, lines "A", "B", "C" give title "A" and items
   * {"1":"B","2":"C"}. The device request and its output must be non-null.
   */
  private Optional<Menu> processCashierDisplayOutputRequest() {
    Menu menu = new Menu();
    Map<String, String> textLinesInput = new HashMap<>();
    int count = 0;
    List<TextLine> textLines = context().deviceRequest().output().textLines();
    if (context().deviceRequest().output().textLines() != null && context().deviceRequest().output().textLines().size() > 0) {
      for (TextLine textLine : textLines) {
        if (count == 0) {
          menu.title((textLine.text() == null) ? "Info" : textLine.text());
        } else {
          textLinesInput.put(String.valueOf(count), textLine.text());
        }
        count++;
      }
    } else if (context().deviceRequest().output().textLines() == null) {
            // A null line list is answered at once with an empty success response, which also
            // clears the pending device request.
            sendEmptyResponse();
      return Optional.empty();
    }
    else {
      // An empty line list yields no menu and sends no reply.
      return Optional.empty();
    }
    if (context().deviceRequest().input() != null) {
      // The command must be present whenever input is, because it is dereferenced without a check.
      menu.command(context().deviceRequest().input().command().command());
      if (context().deviceRequest().input().command().unpredicatableNumber() != null) {
        // Max length and the unpredictable number are copied only together; the number is later
        // used to hash a GetChar answer.
        menu.length(context().deviceRequest().input().command().maxLength());
        menu.unpredictableNumber(context().deviceRequest().input().command().unpredicatableNumber());
      }
    }
    menu.item(textLinesInput);

    // provide the textlines to simple interface (for display purposes)
    List<eu.elnerex.mapi.core.payment.TextLine> displayTextLines = new ArrayList<>();
    // Every line, including the title line, is copied for display. Text is trimmed, with null
    // shown as "". Height and width are mapped through TextlineFormatting.
    for (TextLine textLine : textLines) {
      displayTextLines.add(new eu.elnerex.mapi.core.payment.TextLine(
              textLine.text() != null ? textLine.text().trim() : "",
              TextlineFormatting.findByValue(textLine.height()),
              TextlineFormatting.findByValue(textLine.width()),
              textLine.menuItem()));
    }
    menu.textLines(displayTextLines);


    // Only a first line whose text is exactly "" gives an empty title. The title is not trimmed,
    // so " " still yields a menu.
    if (!menu.title().isEmpty()) {
      return Optional.of(menu);
    } else {
      return Optional.empty();
    }
  }

/**
 * Answers the pending request as an OUTPUT response with a SUCCESS result. It echoes the request's
 * target and request id. The response is logged at TRACE and written in the configured character
 * encoding.
 */
private void sendEmptyResponse() {
    DeviceResponse deviceResponse = DeviceResponse.builder()
            .requestType(RequestType.OUTPUT.value())
            .output(DeviceResponse.buildOutput(context().deviceRequest().output().outDeviceTarget(), OutResultType.SUCCESS))
            .requestId(context().deviceRequest().requestId())
            .workstationId(context().workstationId())
        .overallResult(OverallResultType.SUCCESS.value())
            .build();

    String out = xmlMapper.convertToString(deviceResponse);
    log(LogLevel.TRACE, out);
    communicationDelegate.write(out.getBytes(characterEncoding));
    // The response is stored and then the request cleared; after this, context().deviceRequest()
    // returns null until a new request arrives.
    context().deviceResponse(deviceResponse);
    context().deviceRequest(null);
  }

  private void sendPasswordResponse(Menu menu) {

    // With an unpredictable number, the reply is a hash of the entered characters keyed by that
    // number; otherwise the raw characters are sent.
    if (context().deviceRequest().input() != null && context().deviceRequest().input().command().unpredicatableNumber() != null) {
      try {
        sendInputDeviceResponse(menu.generateHash(context().deviceRequest().input().command().unpredicatableNumber()));
      } catch (NoSuchAlgorithmException e) {
        // If the hash algorithm is unavailable, the error goes to the delegate and no device
        // response is written.
        context().delegate().onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.SEND_PASSWORD_ERROR));
      }
    } else {
      sendInputDeviceResponse(menu.chars());
    }
  }

  private void sendResponse(Menu menu) {

    // Without input, nothing is sent and the request stays pending.
    if (context().deviceRequest().input() != null) {
      // The command must be non-null, since a switch on a null String throws NullPointerException.
      switch (command = context().deviceRequest().input().command().command()) {
        case "GetAmount":
          // The amount is kept as an int in the field before being sent.
          amount = menu.amount().intValue();
          sendInputDeviceResponse(amount);
          break;
        case "GetConfirmation":
          sendInputDeviceResponse(menu.confirmation());
          break;
        case "GetDecimals":
          sendInputDeviceResponse((decimal = menu.decimal()));
          break;
        case "GetChar":
          sendPasswordResponse(menu);
          break;
        case "GetMenu":
          sendInputDeviceResponse((selectedItem = menu.selectedItem()));
          break;
        default:
          // An unrecognised command gets an empty success response, which clears the pending
          // request.
          sendEmptyResponse();
          break;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    // A new empty PosData is sent, not the context's pos data.
    PosData posData = new PosData();
    return ServiceRequest.builder()
        .requestType(RequestType.START_MENU.value())
        .target(TargetType.EXTERN.value())
        .workstationId(context.workstationId())
        .posData(posData)

        .build();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Class<ServiceResponse> getServiceResponseClass() {
    // The inherited flow parses the terminal's final reply into this class.
    return ServiceResponse.class;
  }

  /**
   * Extending {@link AbstractAdministrationFlowBuilder} to implement the building process
   * of the 'SubMenu' flow.
   */
  public static class Builder extends AbstractAdministrationFlowBuilder<SubMenuStateMachine, Builder, ServiceResponse> {

    @Override
    protected SubMenuStateMachine createConstruction() {
      // Each construction yields a fresh machine with its fields at their defaults.
      return new SubMenuStateMachine();
    }
  }
}
