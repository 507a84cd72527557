package eu.elnerex.mapi.core.payment.preAuthorisation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The reference of a pre-authorisation, as the terminal returns it (PrivateData element
 * PreAuthReference), to be given back in the financial advice that completes it.
 */
@Root(name = "PreAuthReference", strict = false)
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class PreAuthReferenceRequest {
    @Attribute(name = "Version", required = false)
    private String version;

    @Attribute(name = "AuthReference", required = false)
    private String authReference;
}
