/*
 * Sends an abort card-service request to the terminal through the OPI service and reports the
 * outcome to a TerminalDelegate. abort() enters START_ABORT, and each moveTo sets the state and
 * runs it at once, so the states chain on the calling thread. START_ABORT blocks on a latch for up
 * to the T2 timeout, which received() or connectionLost() release from service callbacks. The
 * shared error and response fields then decide the outcome in FINALIZING_ABORT. The final states
 * hand delegate callbacks to the Android main-loop scheduler.
 */
package eu.elnerex.mapi.opi.de.payment.machine;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.OpiService;
import eu.elnerex.mapi.opi.core.terminal.client.Channel0Client;
import eu.elnerex.mapi.opi.de.payment.CardServiceRequest;
import eu.elnerex.mapi.opi.de.payment.CardServiceResponse;
import eu.elnerex.mapi.opi.de.payment.OpiOutputStateMachine;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AbortStateMachine extends OpiOutputStateMachine<AbortStateMachine.State, TerminalDelegate> implements Channel0Client.Delegate {

  protected static final long T2_TIMEOUT_IN_SECONDS = 5;

  public enum State {
    START_ABORT, FINALIZING_ABORT, COMMUNICATE_ABORT_ERROR_STATE,
    COMMUNICATE_ABORT_SUCCESS_STATE, COMMUNICATE_ERROR_STATE;
  }

  private State state;
  /**
   * Stays null while nothing has failed. Once it is RESPONSE_TIMEOUT, later connection-loss and
   * timeout callbacks report nothing more.
   */
  private MAPIError error;

  /**
   * runState is called directly, so START_ABORT, FINALIZING_ABORT and a reporting state all run
   * inside one call.
   */
  @Override
  protected void moveTo(State onceSuccess) {
    this.state = onceSuccess;
    runState();

  }

  /**
   * Its request id is what received() matches replies against.
   */
  private CardServiceRequest request;
  private CardServiceResponse response;
  /**
   * A new latch is made for each START_ABORT, so a countdown from an earlier run cannot end the
   * wait.
   */
  private CountDownLatch latch;

  public AbortStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
    super(serializer, opiService, terminal);
    // The machine listens to the service from construction on and is removed only in
    // FINALIZING_ABORT.
    opiService.addDelegate(this);
  }

  /**
   * The delegate must be set before moving, because the reporting states call it. The call blocks
   * for up to T2_TIMEOUT_IN_SECONDS.
   */
  public void abort(TerminalDelegate delegate) {
    MPALogging.log("Aborting");
    this.delegate = delegate;
    moveTo(State.START_ABORT);
  }

  @Override
  public void connected() {

  }

  @Override
  public void connectionFailed() {
    error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
    moveTo(State.COMMUNICATE_ERROR_STATE);
  }

  @Override
  public void connectionLost() {
    if(MAPIError.RESPONSE_TIMEOUT.equals(error)) {
      //a response timeout has already been reported
      return;
    }
    error = MAPIError.TERMINAL_CONNECTION_LOST;
    if (latch != null && latch.getCount() > 0) {
      // START_ABORT is waiting for a reply: waking it lets FINALIZING_ABORT report the error.
      latch.countDown();
    } else {
      moveTo(State.COMMUNICATE_ERROR_STATE);
    }
  }

  @Override
  public void received(String response) {
    // Replies that fail to parse or carry another request id are dropped and do not release the
    // latch.
    CardServiceResponse result = fromXml(response, CardServiceResponse.class);
    if (result != null && request.requestId().equals(result.requestId())) {
      this.response = result;
      latch.countDown();
    }
  }

  @Override
  protected void runState() {
    switch (state) {
      case START_ABORT:
        latch = new CountDownLatch(1);
        request = CardServiceRequest.abort(workstationId, SocketMode.SINGLE, terminal);
        // When not connected, nothing is sent, and FINALIZING_ABORT reports the recorded error.
        if (!opiService.isConnected()) {
          error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        } else {
          opiService.sendToTerminal(toXml(request));
          try {
            // Returns false if no countdown arrives within 5 seconds. If t2Timeout() on this
            // machine is then called back, its RESPONSE_TIMEOUT check stops a second report.
            boolean complete = latch.await(T2_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
            if (!complete) {
              MPALogging.log("T2 timeout while waiting for terminal response");
              error = MAPIError.RESPONSE_TIMEOUT;
              opiService.t2Timeout();
            }

          } catch (InterruptedException e) {
            // An interrupted wait is reported the same way as a lost connection.
            error = MAPIError.TERMINAL_CONNECTION_LOST;
          }
        }
        moveTo(State.FINALIZING_ABORT);
        break;
      case FINALIZING_ABORT:
        // A null error here means received() released the latch, so response is set.
        if (error == null) {

          ElkLogger.instance().log(
              LogRequest.builder().type(LogType.TERMINAL_ACTION).terminal_action_type("abort on same connection").protocol(terminal.terminalType().toString())
                  .terminal_action_result(response.overallResult().toString()).terminal_action_status(LogStatus.COMPLETED).build());
          // Any overall result other than SUCCESS counts as a failed abort.
          if (ResultState.SUCCESS.equals(response.overallResult())) {
            moveTo(State.COMMUNICATE_ABORT_SUCCESS_STATE);
          } else {

            moveTo(State.COMMUNICATE_ABORT_ERROR_STATE);
          }
        } else {
          moveTo(State.COMMUNICATE_ERROR_STATE);
        }
        // Runs only after the chosen reporting state has already run, because moveTo is
        // synchronous.
        opiService.removeDelegate(this);
        break;
      case COMMUNICATE_ERROR_STATE:

        ElkLogger.instance().log(
            LogRequest.builder().type(LogType.TERMINAL_ACTION).terminal_action_type("abort on same connection").protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description()).terminal_action_status(LogStatus.COMPLETED).build());

        // The error reaches the delegate twice: once as the bare MAPIError and once wrapped in an
        // Error.
        androidMainLoopSchedulerInstance.execute(() -> {
          delegate.onError(error);
          delegate.onError(new Error(error));
        });
        break;
      case COMMUNICATE_ABORT_ERROR_STATE:
        androidMainLoopSchedulerInstance.execute(() -> {
          // The same failure result goes to both the administration-error callback and onError
          // under ABORT_ERROR.
          PaymentAdministrationResult result = PaymentAdministrationResult.failure(response.overallResult());
          delegate.onPaymentAdministrationError(result);
          delegate.onError(new Error(MAPIError.ABORT_ERROR, result));
        });
        break;
      case COMMUNICATE_ABORT_SUCCESS_STATE:
        androidMainLoopSchedulerInstance.execute(() -> {
          delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(response.overallResult()));
        });
        break;
    }
  }

  @Override
  public void t2Timeout() {
    if(MAPIError.RESPONSE_TIMEOUT.equals(error)) {
      //a response timeout has already been recorded and is reported by the state machine
      return;
    }
    error = MAPIError.RESPONSE_TIMEOUT;
    moveTo(State.COMMUNICATE_ERROR_STATE);
  }
}
