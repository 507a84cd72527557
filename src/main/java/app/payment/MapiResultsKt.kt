/*
 * Converts payment-terminal outcomes into orchestrator transaction responses.
 * paymentResultToTrxResult handles a finished PaymentResult, and errorToTrxResult handles an
 * Error. Both read the last request's type, id and currency from a LastRequestStore, then pass the
 * work to a sale or refund builder. When the outcome cannot be known (lost connection, response
 * timeout, certain payment errors, or an exception while mapping), createUnknownResult builds a
 * zero-amount UNKNOWN response from the stored request. The store must already hold the last
 * request's id, currency and type, because these are read with !!. The success mappers also save
 * the first terminal id they see into the store.
 */
package app.payment

import android.util.Log
import cz.mivebex.orchestrator.api.CardEntryMode
import cz.mivebex.orchestrator.api.Currency
import cz.mivebex.orchestrator.api.ErrorStatus
import cz.mivebex.orchestrator.api.FinancialResult
import cz.mivebex.orchestrator.api.Receipt
import cz.mivebex.orchestrator.api.TransactionType
import cz.mivebex.orchestrator.api.response.ErrorRes
import cz.mivebex.orchestrator.api.response.RefundRes
import cz.mivebex.orchestrator.api.response.SaleRes
import cz.mivebex.orchestrator.api.response.TrxRes
import cz.mivebex.orchestrator.api.response.builder.financial.RefundResBuilder
import cz.mivebex.orchestrator.api.response.builder.financial.SaleResBuilder
import eu.elnerex.mapi.core.MAPIError
import eu.elnerex.mapi.core.api.response.result.Error
import eu.elnerex.mapi.core.payment.PaymentResult
import eu.elnerex.mapi.core.requests.ResultState
import java.math.BigDecimal

/**
 * Builds an UNKNOWN response with amount 0 and the stored request's id and currency. The caller
 * can still report the transaction even though its real outcome is not known. The terminal id
 * falls back to "N/A" when none has been stored. Only SALE and REFUND are handled; any other type
 * throws. A missing stored id or currency throws NullPointerException. Currency.valueOf needs the
 * stored string to match an enum constant name exactly.
 */
fun createUnknownResult(
    storage: LastRequestStore,
    transactionType: TransactionType
): TrxRes {
    Log.d("MAPI-WRAPPER", "Create Unknown result for $transactionType!")

    return when (transactionType) {
        TransactionType.SALE ->
            SaleResBuilder()
                .withId(storage.getLastRequestId()!!)
                .withTerminalId(storage.terminalId ?: "N/A")
                .withTotalAmount(0)
                .withCurrency(Currency.valueOf(storage.getLastRequestCurrency()!!))
                .withResult(FinancialResult.UNKNOWN)
                .create()

        TransactionType.REFUND ->
            RefundResBuilder()
                .withId(storage.getLastRequestId()!!)
                .withTerminalId(storage.terminalId ?: "N/A")
                .withTotalAmount(0)
                .withCurrency(Currency.valueOf(storage.getLastRequestCurrency()!!))
                .withResult(FinancialResult.UNKNOWN)
                .create()

        else -> throw IllegalStateException("Unsupported TransactionType $transactionType")
    }
}

/**
 * Runs the block only for a non-null receiver, so optional builder fields are set only when a
 * value exists and otherwise keep the builder's default.
 */
private fun <T> T?.letIfNotNull(l: (T) -> Unit) {
    if (this != null) l(this)
}

/**
 * Maps by ISO 4217 code, and any code outside these ten throws. Inside saleFromPaymentResult and
 * refundFromPaymentResult that exception is caught and yields UNKNOWN. In the declined mappers it
 * reaches the caller.
 */
fun java.util.Currency.toMapiCurrency() = when (this.currencyCode) {
    "EUR" -> Currency.EUR
    "GBP" -> Currency.GBP
    "USD" -> Currency.USD
    "BGN" -> Currency.BGN
    "CZK" -> Currency.CZK
    "HUF" -> Currency.HUF
    "PLN" -> Currency.PLN
    "RON" -> Currency.RON
    "RUB" -> Currency.RUB
    "TRY" -> Currency.TRY
    else -> throw IllegalStateException("Unsupported currency $currencyCode")
}

/**
 * Used only when the error carries no result at all. The request id is kept so the response can be
 * matched to its request.
 */
fun Error.errorToResult(requestId: String) = ErrorRes(
    requestId,
    ErrorStatus.GENERAL_ERROR,
    mapiError().description()
)

/**
 * Only SUCCESS counts as approved; every other state, timeouts included, becomes DECLINED.
 */
fun ResultState.toFinancialResult() =
    if (this == ResultState.SUCCESS) {
        FinancialResult.APPROVED
    } else {
        FinancialResult.DECLINED
    }

/**
 * Builds a refund response for a failed payment, with amount 0. The outcome starts as CANCELLED.
 * If the error's result is a PaymentResult, its request id and currency replace the passed-in
 * values, and its card number and product are added when present. For any other result type, the
 * passed-in id and currency are used.
 */
fun Error.refundDeclinedResult(
    reqId: String,
    reqCurrency: Currency,
    customerReceipt: Receipt?,
    merchantReceipt: Receipt?
) : RefundRes {
    val result = result()

    val resultBuild = RefundResBuilder()

    var state = FinancialResult.CANCELLED
    var id = reqId
    var currency = reqCurrency

    if (result is PaymentResult) {
        // Only an "Online" authorisation type turns the outcome into DECLINED; any other value, or
        // null, leaves it CANCELLED.
        if (result.authorisationType() == "Online") {
            state = FinancialResult.DECLINED
        }

        result.requestId.letIfNotNull { id = it }
        result.card?.pan.letIfNotNull { resultBuild.withCardNumber(it) }
        result.card?.cardCircuit().letIfNotNull { resultBuild.withCardProduct(it) }
        result.amount?.currency.letIfNotNull { currency = it.toMapiCurrency() }
    }

    return resultBuild
        .withId(id)
        .withResult(state)
        .withTerminalId(result.terminalId() ?: "N/A")
        .withTotalAmount(0)
        .withCurrency(currency)
        .withCustomerReceipt(customerReceipt)
        .withMerchantReceipt(merchantReceipt)
        .create()
}

/**
 * Maps a finished PaymentResult to a refund response. Any exception while reading or mapping
 * fields is logged and replaced by an UNKNOWN response built from the stored request. Such
 * exceptions include an unexpected amount scale or an unsupported currency.
 */
fun refundFromPaymentResult(result: PaymentResult, storage: LastRequestStore, customerReceipt: Receipt?, merchantReceipt: Receipt?): RefundRes {
    // Saves the first terminal id seen, so later UNKNOWN results carry it instead of "N/A". An id
    // already in the store is never overwritten.
    if ((storage.terminalId == null) && (result.terminalId != null)) {
        storage.terminalId = result.terminalId
    }

    try {
        val amount = result.amount().value()
        // Turns the decimal amount into a whole number chosen by its scale. 12.34 (scale 2) gives
        // 1234, 1.234 (scale 3) gives 1234, and 12 (scale 0) gives 12. Scale 1 or any other scale
        // throws and ends in the catch below.
        val totalAmount = when (amount.scale()) {
            0 ->
                amount.toLong()

            2 ->
                (amount * BigDecimal(100)).toLong()

            3 ->
                (amount * BigDecimal(1000)).toLong()

            else ->
                throw IllegalStateException("Unexpected Amount scale ${amount.scale()}")
        }

        val resultBuild = RefundResBuilder()
        // Approval code, card details and STAN are optional, and each is set only when present.
        result.approvalCode.letIfNotNull { resultBuild.withApprovalCode(it) }
        result.card?.pan.letIfNotNull { resultBuild.withCardNumber(it) }
        result.card?.cardCircuit().letIfNotNull { resultBuild.withCardProduct(it) }
        result.paymentSTAN.letIfNotNull { resultBuild.withSequenceNumber(it) }

        return resultBuild
            .withId(result.requestId())
            .withResult(result.resultState().toFinancialResult())
            .withTerminalId(result.terminalId())
            .withTotalAmount(totalAmount)
            .withCurrency(result.amount().currency().toMapiCurrency())
            .withAuthDateTime(result.timestamp())
            .withCardEntryMode(CardEntryMode.CONTACTLESS)
            .withAid("NO_APP_ID")
            .withCustomerReceipt(customerReceipt)
            .withMerchantReceipt(merchantReceipt)
            .create()
    } catch (e: Exception) {
        Log.d("MAPI-WRAPPER", "PaymentResult Exception: $e")
        // The cast relies on createUnknownResult using RefundResBuilder for REFUND.
        return createUnknownResult(storage, TransactionType.REFUND) as RefundRes
    }
}

/**
 * Sale counterpart of refundDeclinedResult, with the same rules. The outcome is CANCELLED unless
 * the authorisation is "Online". PaymentResult values override the passed id and currency, and the
 * amount is 0.
 */
fun Error.saleDeclinedResult(
    reqId: String,
    reqCurrency: Currency,
    customerReceipt: Receipt?,
    merchantReceipt: Receipt?
) : SaleRes {
    val result = result()

    val resultBuild = SaleResBuilder()

    var state = FinancialResult.CANCELLED
    var id = reqId
    var currency = reqCurrency

    if (result is PaymentResult) {
        if (result.authorisationType() == "Online") {
            state = FinancialResult.DECLINED
        }

        result.requestId.letIfNotNull { id = it }
        result.card?.pan.letIfNotNull { resultBuild.withCardNumber(it) }
        result.card?.cardCircuit().letIfNotNull { resultBuild.withCardProduct(it) }
        result.amount?.currency.letIfNotNull { currency = it.toMapiCurrency() }
    }

    return resultBuild
        .withId(id)
        .withResult(state)
        .withTerminalId(result.terminalId() ?: "N/A")
        .withTotalAmount(0)
        .withCurrency(currency)
        .withCustomerReceipt(customerReceipt)
        .withMerchantReceipt(merchantReceipt)
        .create()
}

/**
 * Sale counterpart of refundFromPaymentResult. It uses the same scale conversion and stores the
 * terminal id the same way. On any exception it falls back to UNKNOWN.
 */
fun saleFromPaymentResult(result: PaymentResult, storage: LastRequestStore, customerReceipt: Receipt?, merchantReceipt: Receipt?): SaleRes {
    if ((storage.terminalId == null) && (result.terminalId != null)) {
        storage.terminalId = result.terminalId
    }

    try {
        val amount = result.amount().value()
        val totalAmount = when (amount.scale()) {
            0 ->
                amount.toLong()

            2 ->
                (amount * BigDecimal(100)).toLong()

            3 ->
                (amount * BigDecimal(1000)).toLong()

            else ->
                throw IllegalStateException("Unexpected Amount scale ${amount.scale()}")
        }

        val resultBuild = SaleResBuilder()
        result.approvalCode.letIfNotNull { resultBuild.withApprovalCode(it) }
        result.card?.pan.letIfNotNull { resultBuild.withCardNumber(it) }
        result.card?.cardCircuit().letIfNotNull { resultBuild.withCardProduct(it) }
        result.paymentSTAN.letIfNotNull { resultBuild.withSequenceNumber(it) }

        return resultBuild
            .withId(result.requestId())
            .withResult(result.resultState().toFinancialResult())
            .withTerminalId(result.terminalId())
            .withTotalAmount(totalAmount)
            .withCurrency(result.amount().currency().toMapiCurrency())
            .withAuthDateTime(result.timestamp())
            .withCardEntryMode(CardEntryMode.CONTACTLESS)
            .withAid("NO_APP_ID")
            .withCustomerReceipt(customerReceipt)
            .withMerchantReceipt(merchantReceipt)
            .create()
    } catch (e: Exception) {
        Log.d("MAPI-WRAPPER", "PaymentResult Exception: $e")
        // The cast relies on createUnknownResult using SaleResBuilder for SALE.
        return createUnknownResult(storage, TransactionType.SALE) as SaleRes
    }
}

/**
 * Picks a response for an error, checking in this order. First, lost connection or response
 * timeout gives UNKNOWN. Next, PAYMENT_ERROR with state TIMED_OUT or COMMUNICATION_ERROR gives
 * UNKNOWN, unless the answer code is the card insertion timeout. Next, a missing result gives an
 * ErrorRes. Anything else becomes a declined or cancelled sale or refund. Example: PAYMENT_ERROR
 * with state TIMED_OUT and the card insertion timeout code skips UNKNOWN and, having a result,
 * goes to the last branch.
 */
fun Error.errorToTrxResult(storage: LastRequestStore, customerReceipt: Receipt?, merchantReceipt: Receipt?): TrxRes {
    // All three stored values must be present; a missing one throws before any branch runs.
    val type = storage.getLastRequestType()!!
    val id = storage.getLastRequestId()!!
    val currency = storage.getLastRequestCurrency()!!

    // Lost connection or no response: the outcome is unknown
    if (arrayOf(MAPIError.TERMINAL_CONNECTION_LOST, MAPIError.RESPONSE_TIMEOUT).contains(mapiError())) {
        Log.i("MAPI-WRAPPER", "MAPI Error is ${mapiError()}, create Unknown result for $id")
        return createUnknownResult(storage, type)
    }

    // Flags results whose answer code equals the card insertion timeout code; only these are kept
    // out of the UNKNOWN branch below.
    val isFromTimeout = result() is PaymentResult
            && (result() as PaymentResult).answerCode?.toInt() == ResultCode.PROCESS_ABORTED_CARD_INSERTION_TIMEOUT.code

    when {
        // Payment error that timed out or lost communication, unless the card insertion timed out
        mapiError() == MAPIError.PAYMENT_ERROR
                && arrayOf(ResultState.TIMED_OUT, ResultState.COMMUNICATION_ERROR).contains(result()?.state)
                && !isFromTimeout
        -> {
            Log.i("MAPI-WRAPPER", "MAPI Error is ${mapiError()}, state: ${result().state}, create Unknown result for $id.")
            return createUnknownResult(storage, type)
        }

        // No result available: create an error result
        this.result() == null -> {
            Log.i("MAPI-WRAPPER", "Result() is null, create ErrorRes for $id")
            return errorToResult(id)
        }

        // Declined or cancelled result
        else -> {
            Log.i("MAPI-WRAPPER", "MAPI Error is ${mapiError()}, create Declined/Cancelled result for $id")

            // The stored currency string is turned back into the enum here, and a PaymentResult
            // currency may still replace it inside the declined mappers.
            return when (type) {
                TransactionType.SALE ->
                    saleDeclinedResult(id, Currency.valueOf(currency), customerReceipt, merchantReceipt)

                TransactionType.REFUND ->
                    refundDeclinedResult(id, Currency.valueOf(currency), customerReceipt, merchantReceipt)

                else ->
                    throw IllegalStateException("Unsupported TransactionType $type")
            }
        }
    }
}

/**
 * Picks the sale or refund mapper from the stored last request type. A missing type, or any type
 * other than SALE or REFUND, throws.
 */
fun paymentResultToTrxResult(result: PaymentResult, storage: LastRequestStore, customerReceipt: Receipt?, merchantReceipt: Receipt?): TrxRes {
    Log.d("MAPI-WRAPPER", "PaymentResult: $result")
    val type = storage.getLastRequestType()!!
    return when (type) {
        TransactionType.SALE -> saleFromPaymentResult(result, storage, customerReceipt, merchantReceipt)

        TransactionType.REFUND -> refundFromPaymentResult(result, storage, customerReceipt, merchantReceipt)

        else -> throw IllegalStateException("Unsupported TransactionType $type")
    }
}
