package eu.elnerex.mapi.core.payment;

/**
 * Package-private, so only code in this package can refer to it.
 */
class PaymentInternalStub {
    // this class intentionally left blank
}
