/*
 * Wraps the outcome of a terminal administration request as a Result, and can also carry a typed
 * payload S. Static factories fill the inherited Result fields from one of three sources: another
 * Result used as the payload, a PaymentResultConvertible response, or a bare ResultState. Each
 * factory copies a different subset of fields, so which data a caller can read depends on the
 * factory that built the result.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.Result;
import eu.elnerex.mapi.core.requests.ResultState;

public class PaymentAdministrationResult<S> extends Result {

    /**
     * Typed payload. Only the factories that take an S, the S constructor and the setter fill it;
     * the other factories leave it null.
     */
    private S result;

    public PaymentAdministrationResult() {
    }

    /**
     * State is forced to FAILURE whatever the payload's own state is. Only errorCode and errorText
     * are lifted from the payload, so the terminal fields stay null.
     */
    public static <S extends Result> PaymentAdministrationResult<S> failure(S result) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = ResultState.FAILURE;
        res.errorCode = result.errorCode();
        res.errorText = result.errorText();
        res.result = result;
        return res;
    }

    /**
     * Forces SUCCESS and copies terminal id, configuration, transaction overview and card circuits
     * from the payload, leaving the error fields null.
     */
    public static <S extends Result> PaymentAdministrationResult<S> success(S result) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = ResultState.SUCCESS;
        res.result = result;
        res.terminalId = result.terminalId();
        res.terminalConfiguration = result.terminalConfiguration();
        res.transactionOverview = result.transactionOverview();
        res.cardCircuits = result.cardCircuits();
        return res;

    }

    public S result() {
        return result;
    }

    public PaymentAdministrationResult(S result) {
        this.result = result;
    }

    /**
     * State is taken as overallResult reports it rather than set to FAILURE. Only the error code
     * and text are copied alongside it.
     */
    public static <S> PaymentAdministrationResult<S> failure(PaymentResultConvertible response) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = response.overallResult();
        res.errorCode = response.errorCode();
        res.errorText = response.errorText();
        return res;
    }

    /**
     * Copies administration data (OAM server applications, request types, reconciliation, password
     * level and check) along with terminal id, configuration and circuits. The transaction
     * overview and the error fields are not copied.
     */
    public static <S> PaymentAdministrationResult<S> success(PaymentResultConvertible response) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = response.overallResult();
        res.terminalId = response.terminalId();
        res.terminalConfiguration = response.terminalConfiguration();
        res.oamServerApplications = response.oamServerApplications();
        res.cardCircuits = response.cardCircuits();
        res.requestTypes = response.requestTypes();
        res.reconciliationResponse = response.reconciliation();
        res.passwordLevel = response.passwordLevel();
        res.passwordCheck = response.passwordCheck();

        return res;
    }

    public void result(S result) {
        this.result = result;
    }


    /**
     * errorCode becomes the state's toString text, so callers see the state name as the code;
     * errorText stays null. A missing state (a response without OverallResult) counts as UNKNOWN.
     */
    public static <S> PaymentAdministrationResult<S> failure(ResultState state) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = state != null ? state : ResultState.UNKNOWN;
        res.errorCode = res.state.toString();
        return res;
    }

    /**
     * Sets only the state, which is stored as given, null included.
     */
    public static <S> PaymentAdministrationResult<S> success(ResultState success) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = success;
        return res;
    }


    /**
     * Same as success(ResultState), with terminalId stored as well.
     */
    public static <S> PaymentAdministrationResult<S> success(ResultState success, String terminalId) {
        PaymentAdministrationResult<S> res = new PaymentAdministrationResult<>();
        res.state = success;
        res.terminalId = terminalId;
        return res;
    }


    @Override
    public String toString() {
        // Prints the payload S under the resultState label, followed by Result's own toString.
        return "PaymentAdministrationResult{" +
                "resultState=" + result +
                "} " + super.toString();
    }
}
