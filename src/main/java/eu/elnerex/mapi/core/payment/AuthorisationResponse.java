/*
 * Maps the AuthorisationResponse XML element onto read-only fields through Simple XML attribute
 * bindings. Because the root is not strict, unknown attributes and elements are skipped when
 * reading. Every attribute is optional, so an absent one leaves its field null, or false for the
 * two primitive flags. Lombok gives fluent getters named after the fields.
 */
package eu.elnerex.mapi.core.payment;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The acquirer's authorisation of a tender (element AuthorisationResponse).
 */
@Root(name = "AuthorisationResponse", strict = false)
@Getter
@Accessors(fluent = true)
@ToString
public class AuthorisationResponse {
    @Attribute(name = "AcquirerID", required = false)
    private String acquirerID;

    @Attribute(name = "ApprovalCode", required = false)
    private String approvalCode;

    @Attribute(name = "TimeStamp", required = false)
    private String timeStamp;

    @Attribute(name = "AcquirerBatch", required = false)
    private String acquirerBatch;

    @Attribute(name = "CardCircuit", required = false)
    private String cardCircuit;

    @Attribute(name = "CardPAN", required = false)
    private String cardPAN;

    @Attribute(name = "Merchant", required = false)
    private String merchant;

    @Attribute(name = "TrxReferenceNumber", required = false)
    private String trxReferenceNumber;

    /**
     * Boxed Booleans, so an absent request flag reads as null and can be told apart from an
     * explicit false.
     */
    @Attribute(name = "RequestCustomerIdentification", required = false)
    private Boolean requestCustomerIdentification;

    @Attribute(name = "RequestCustomerSignature", required = false)
    private Boolean requestCustomerSignature;

    @Attribute(name = "RequestMerchantSignature", required = false)
    private Boolean requestMerchantSignature;

    /**
     * Primitive field, so an absent attribute leaves it false.
     */
    @Attribute(name = "SuppressPrintVat", required = false)
    private boolean suppressPrintVat;

    @Attribute(name = "SuppressPrintAmount", required = false)
    private boolean suppressPrintAmount;

    /**
     * The OPI-NL flows read the authorisation time under this name.
     */
    public String timestamp() {
        // Returns the same value as the Lombok getter timeStamp(); only the method name differs.
        return timeStamp;
    }
}
