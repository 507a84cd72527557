/*
 * Runs one card sale through the payment orchestrator library and hands the outcome back to the
 * activity that started it. onCreate calls startTransaction, which configures the orchestrator,
 * turns the incoming amount extra into cents and sends a sale request. The orchestrator answers
 * through onActivityResult. That method maps the parsed response to a status extra (OK or ERROR),
 * an optional Slovak message and a transaction id, stores them on the launching Intent and
 * finishes. Callers must read those extras by the public key constants, because the result code is
 * always RESULT_OK.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor.csob;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.payment.OrchestratorConfigurator;

import cz.mivebex.orchestrator.api.CardEntryMode;
import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.OrchestratorAPI;
import cz.mivebex.orchestrator.api.exception.InvalidResponseException;
import cz.mivebex.orchestrator.api.request.builder.financial.SaleReqBuilder;
import cz.mivebex.orchestrator.api.response.ErrorRes;
import cz.mivebex.orchestrator.api.response.SaleRes;
import cz.mivebex.orchestrator.api.response.TrxRes;
import cz.mivebex.orchestrator.api.response.builder.financial.SaleResBuilder;

import eu.elnerex.mapi.core.terminal.LanguageCode;

public class CsobPaymentActivity extends AppCompatActivity {

    private static final String TAG = "CsobPaymentActivity";
    public static final String EXTRA_TOTAL = "total";
    public static final String RESPONSE_EXTRA_STATUS = "status";
    public static final String RESPONSE_EXTRA_MESSAGE = "message";
    public static final String RESPONSE_EXTRA_TX_NUMBER = "txnumber";

    /**
     * Written into the status extra with name(), so readers compare the extra against OK.name() as
     * a string.
     */
    public enum ResponseStatus {
        ERROR, OK
    }

    private TrxRes mockResponse(FinancialResult result) throws InvalidResponseException {
        try {
            return new SaleResBuilder()
                .withResult(result)
                .withTotalAmount(1)
                .withSequenceNumber("sequenceNumber")
                .withTerminalId("terminalId")
                .withId("XXX")
                .withCurrency(Currency.EUR)
                .withAuthDateTime("authDateTime")
                .withBatchNumber(1)
                .withReceiptNumber(1)
                .withCardNumber("cardNumber")
                .withCardProduct("cardProduct")
                .withCardEntryMode(CardEntryMode.CONTACTLESS)
                .withApprovalCode("approvalCode")
                .withAid("aid")
                .create();
        } catch (Throwable throwable) {
            throw new InvalidResponseException();
        }
    }

    private TrxRes mockResponseInvalidResponseException() {
        try {
            var exception = new InvalidResponseException();
            exception.setException(new RuntimeException("Mock runtime exception"));
            exception.setResponseId("response-id");
            throw exception;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The target app and language are set on the orchestrator before the request is sent; the
     * target is this app's own package name.
     */
    private void startTransaction() {
        OrchestratorConfigurator.setTargetApp(
            getApplicationContext().getPackageName()
        );
        OrchestratorConfigurator.setLanguage(LanguageCode.SK);


        // The total extra must be present: a missing value makes getString return null and the
        // replace call throw, so onCreate ends with an exception.
        Bundle extras = getIntent().getExtras();

        // The amount arrives as a decimal string; dropping the dot gives the value in cents
        long amountToPay = Long.parseLong(
            extras.getString(EXTRA_TOTAL).replace(".", "")
        );

        // Clerk id and reference number are fixed strings and the currency is always EUR, so only
        // the amount changes from sale to sale.
        var request = new SaleReqBuilder()
            .withClerkId("CLERK_ID")
            .withBaseAmount(amountToPay)
            .withCurrency(Currency.EUR)
            .withReferenceNumber("vrp2")
            .create();

        // This call does not return the reply; it arrives later in onActivityResult, with the
        // Intent that parseResponse reads.
        OrchestratorAPI.financialRequest(this, request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The launching Intent is reused as the result, so it still carries the total extra next
        // to the response extras. setResult only records the reference, and the extras put on it
        // below are still delivered because the result is sent when finish() runs.
        Intent resultIntent = getIntent();
        setResult(RESULT_OK, resultIntent);

        try {
            // Any exception from parsing or from reading the response falls to the catch below,
            // which reports ERROR with a generic message.
            TrxRes response = OrchestratorAPI.parseResponse(data);

            if (response instanceof SaleRes) {
                // The transaction id is stored for every sale response, approved or not, but
                // CsobPaymentTerminal reads it only when the status is OK.
                resultIntent.putExtra(RESPONSE_EXTRA_TX_NUMBER, response.getId());
                FinancialResult transactionResult = ((SaleRes) response).getResult();
                // Any result other than APPROVED counts as failure. DECLINED and CANCELLED get
                // their own Slovak wording and everything else gets the unknown-error text, with
                // the raw enum value appended; for example, a declined sale gives Odmietnuté
                // followed by (DECLINED).
                if (transactionResult != FinancialResult.APPROVED) {
                    resultIntent.putExtra(RESPONSE_EXTRA_STATUS, ResponseStatus.ERROR.name());

                    String transactionResultDescription = "Neznáma chyba";
                    if (transactionResult == FinancialResult.DECLINED) {
                        transactionResultDescription = "Odmietnuté";
                    } else if (transactionResult == FinancialResult.CANCELLED) {
                        transactionResultDescription = "Zrušené";
                    }

                    resultIntent.putExtra(RESPONSE_EXTRA_MESSAGE, "Transakcia nebola úspešná. Kód odpovede: " + transactionResultDescription + " (" + transactionResult + ")");
                } else {
                    resultIntent.putExtra(RESPONSE_EXTRA_STATUS, ResponseStatus.OK.name());
                }
            } else if (response instanceof ErrorRes) {
                resultIntent.putExtra(RESPONSE_EXTRA_STATUS, ResponseStatus.ERROR.name());

                String errorDescription = ((ErrorRes) response).getDescription();
                if ("Failed to connect to the terminal.".equals(errorDescription)) { // show the known English message in Slovak
                    errorDescription = "Nepodarilo sa pripojiť k terminálu.";
                }
                resultIntent.putExtra(RESPONSE_EXTRA_MESSAGE, errorDescription);
            } else {
                resultIntent.putExtra(RESPONSE_EXTRA_STATUS, ResponseStatus.ERROR.name());
                resultIntent.putExtra(RESPONSE_EXTRA_MESSAGE, "Neznáma odpoveď z platobného terminálu.");
            }
        } catch (Exception exception) {
            resultIntent.putExtra(RESPONSE_EXTRA_STATUS, ResponseStatus.ERROR.name());
            resultIntent.putExtra(RESPONSE_EXTRA_MESSAGE, "Počas transakcie nastala neočakávaná výnimka.");
            // Only this unexpected-exception path is reported to Crashlytics; declined, cancelled
            // or error responses are not.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        // finish() runs on every path, including the catch, so the caller always gets a result
        // that carries a status extra.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sale starts as soon as the activity is created, with no screen of its own before the
        // orchestrator takes over.
        startTransaction();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
