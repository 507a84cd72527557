package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A token asked for in a request (its purpose and secret) and returned in the response (the token
 * itself as text).
 */
@Root(name = "TokenItem")
public class TokenItem {

    @XmlAttribute(name = "TokenPurpose")
    @Attribute(name = "TokenPurpose", required = false)
    private String tokenPurpose;

    @XmlAttribute(name = "SecretID")
    @Attribute(name = "SecretID", required = false)
    private String secretID;

    @XmlValue
    @Text(required = false)
    private String token;

    @lombok.Builder
    private TokenItem(String tokenPurpose, String secretID, String token) {
        this.tokenPurpose = tokenPurpose;
        this.secretID = secretID;
        this.token = token;
    }

    private TokenItem() {
    }

    public String tokenPurpose() {
        return tokenPurpose;
    }

    public String token() {
        return token;
    }
}
