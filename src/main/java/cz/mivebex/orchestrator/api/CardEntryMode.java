package cz.mivebex.orchestrator.api;

/**
 * Card entry mode at the point of sale.
 */
public enum CardEntryMode {

    /** Card read by chip (contact EMV). */
    CHIP,

    /** Card read by magnetic stripe (fallback mode). */
    MAGSTRIPE,

    /** Card read over the air (ContactLess EMV or MagStripe emulation). */
    CONTACTLESS,

    /** Card data entered manually (PAN and expiry date). */
    MANUAL,

    /** Code entered manually (ad hoc codes associated with replenishable profiles). */
    CODE
}
