package eu.elnerex.mapi.core.api.request;

import eu.elnerex.mapi.core.payment.HashAlgorithm;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Which card interfaces a card read uses, whether it reads the Mifare UID, and how the PAN is
 * hashed.
 */
@Getter
@Accessors(fluent = true)
@Builder
@ToString
public class CardReadRequest {
    private final boolean chip;
    private final boolean contactless;
    private final boolean magneticStripe;
    private final boolean readMifareUID;
    private final HashAlgorithm hashAlgorithm;
    private final String customerSaltIndex;
}
