/*
 * Runs the terminal status query: getServiceRequest builds a GET_STATUS service request, and
 * getServiceResponseClass tells the inherited flow to parse the reply as a ServiceResponse. The
 * inherited flow then hands the parsed response to one of the two conversion methods. Both log a
 * completed "status" terminal action and return an administration result whose state is the
 * overall result value. The success branch also copies terminal configuration and terminal id out
 * of the response's overall status. The identification and signature hooks all return false, so
 * this flow never asks for a customer or merchant step.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.response.result.PrinterStatusType;
import eu.elnerex.mapi.core.api.response.result.TerminalConfiguration;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ReaderStatus;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceResponse;

/**
 * This class provides functionality of the 'Status' in the 'administration'package
 * path of the MAPI protocol for OPI-NL.
 */
public class StatusStateMachine extends AbstractOpiNlStateMachine<StatusStateMachine, ServiceResponse> {

  @Override
  protected Result convertServiceResponseToFailureResult(ServiceResponse serviceResponse) {
    // The protocol field comes from the context's terminal type, and the terminal action result is
    // the raw overall result value.
    ElkLogger.instance().log(LogRequest.builder()
            .terminal_action_type("status")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    // A failure result carries only the state; no terminal configuration or terminal id is
    // attached.
    return Result.builder()
        .initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(ServiceResponse serviceResponse) {
    ElkLogger.instance().log(LogRequest.builder()
            .terminal_action_type("status")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    // Identification is optional in the response, so the terminal id falls back to null instead of
    // throwing when it is absent.
    return Result.builder()
            .initialiseAsAdministrationResult()
            .withState(serviceResponse.overallResultType().value())
            .terminalConfiguration(terminalConfiguration(serviceResponse))
            .terminalId(serviceResponse.overallStatus().identification() != null ? serviceResponse.overallStatus().identification().identification() : null)
            .build();
  }

  /**
   * All three hooks return false, so the inherited flow is never sent into the identification or
   * signature steps for a status query.
   */
  @Override
  protected boolean requestCustomerIdentification(ServiceResponse serviceResponse) {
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

  /**
   * Builds the configuration from the response's overall status, which must be non-null because
   * every step dereferences it.
   */
  private TerminalConfiguration terminalConfiguration(ServiceResponse serviceResponse) {
    TerminalConfiguration.TerminalConfigurationBuilder terminalConfigurationBuilder = TerminalConfiguration.builder()
                                                                                     .configurationName(serviceResponse.overallStatus().configurationName())
                                                                                     .configurationVersion(serviceResponse.overallStatus().configurationVersion())
                                                                                     .terminalState(serviceResponse.overallStatus().terminalState())
                                                                                     .terminalAction(serviceResponse.overallStatus().terminalAction())
                                                                                     ;
    // Hardware and serial number come only from identification; without it they keep the builder's
    // defaults.
    if (serviceResponse.overallStatus().identification() != null) {
      terminalConfigurationBuilder.hardware(serviceResponse.overallStatus().identification().hardware())
      .serialNumber(serviceResponse.overallStatus().identification().serialNumber());
    }
    // A null or empty reader list leaves all three reader statuses unset.
    if (serviceResponse.overallStatus().readerStatusList() != null) {
      if (serviceResponse.overallStatus().readerStatusList().size() != 0) {
        for (ReaderStatus readerStatus : serviceResponse.overallStatus().readerStatusList()) {
          // Reader names are matched case-insensitively, so "ICC" and "icc" both set the ICC
          // status. Names other than the three listed are ignored. A second entry for the same
          // reader is passed to the builder again. The reader name must not be null, or
          // toLowerCase throws.
          switch (readerStatus.getReader().toLowerCase()) {
            case "magstripe":
              terminalConfigurationBuilder.magstripeReaderStatus(eu.elnerex.mapi.core.api.response.result.ReaderStatus.findByValue(readerStatus.getValue()));
              break;
            case "icc":
              terminalConfigurationBuilder.iccReaderStatus(eu.elnerex.mapi.core.api.response.result.ReaderStatus.findByValue(readerStatus.getValue()));
              break;
            case "ctls":
              terminalConfigurationBuilder.ctlsReaderStatus(eu.elnerex.mapi.core.api.response.result.ReaderStatus.findByValue(readerStatus.getValue()));
              break;
          }
        }
      }
    }

    // The printer status is left unset when the value is missing or matches no known type.
    terminalConfigurationBuilder.localPrinterStatus(PrinterStatusType.findByValue(serviceResponse.overallStatus().localPrinterStatus()).orElse(null));

    // The configuration is built only after readers and printer are applied, so every optional
    // field is already set or left unset.
    return terminalConfigurationBuilder.build();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {

    // The request carries the workstation id and pos data from the context passed in.
    return ServiceRequest.builder()
        .requestType(RequestType.GET_STATUS.value())
        .workstationId(context.workstationId())
        .posData(context.posData())
        .build();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Class<ServiceResponse> getServiceResponseClass() {
    // The inherited flow parses the terminal's reply into this class.
    return ServiceResponse.class;
  }

  /**
   * Extending {@link AbstractAdministrationFlowBuilder} to implement the building process
   * of the 'Status' flow.
   */
  public static class Builder extends AbstractAdministrationFlowBuilder<StatusStateMachine, Builder, ServiceResponse> {

    /**
     * Each construction yields a fresh machine, so no state is shared between status runs.
     */
    @Override
    protected StatusStateMachine createConstruction() {
      return new StatusStateMachine();
    }
  }
}
