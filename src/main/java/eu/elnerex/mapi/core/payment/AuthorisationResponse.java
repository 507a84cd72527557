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
}
