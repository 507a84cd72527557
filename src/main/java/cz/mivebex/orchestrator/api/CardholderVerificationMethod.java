/*
 * Four cardholder verification methods, PIN through NONE, carrying no data.
 */
package cz.mivebex.orchestrator.api;

/**
 * Cardholder verification method.
 */
public enum CardholderVerificationMethod {

    PIN,

    PASSCODE,

    SIGNATURE,

    NONE
}
