/*
 * Holds a pre-authorisation reference in the form written into PrivateData. Unlike
 * PreAuthReferenceRequest, its root keeps strict mode. The no-args constructor lets Simple XML
 * create it when reading.
 */
package eu.elnerex.mapi.opi.core.preAuthorisation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * The pre-authorisation reference sent to the terminal (PrivateData element PreAuthReference).
 */
@Root(name = "PreAuthReference")
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@NoArgsConstructor
public class PreAuthReference {
    @Attribute(name = "Version", required = false)
    private String version;

    @Attribute(name = "AuthReference", required = false)
    private String authReference;
}
