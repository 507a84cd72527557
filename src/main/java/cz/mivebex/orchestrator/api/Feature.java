package cz.mivebex.orchestrator.api;

/**
 * Host application's feature supported by the application on specific device.
 * <p></p>
 * E.g. devices without display may not support Signature feature.
 */
public enum Feature {

    /** Partial approval. */
    PARTIAL_APPROVAL,

    /** Signature. */
    SIGNATURE
}
