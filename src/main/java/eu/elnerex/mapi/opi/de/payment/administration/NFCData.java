/*
 * Holds NFC settings that Simple XML maps to optional ReadUID and UID elements; constructors set
 * either value or both, and same-named methods read fields or set them while returning this so
 * calls can be chained.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import org.simpleframework.xml.Element;

public class NFCData {

    /**
     * Because required is false, parsing accepts XML without this element and leaves the field
     * null.
     */
    @Element(name = "ReadUID", required = false)
    public Boolean readUID;
    @Element(name = "UID", required = false)
    public String UID;

    public NFCData(Boolean readUID) {
        this.readUID = readUID;
    }

    public NFCData UID(String UID) {
        this.UID = UID;
        return this;
    }

    public NFCData(Boolean readUID, String UID) {
        this.readUID = readUID;
        this.UID = UID;
    }

    public String UID() {
        return UID;
    }

    public Boolean readUID() {
        return readUID;
    }

    public NFCData readUID(Boolean readUID) {
        this.readUID = readUID;
        return this;
    }

    /**
     * readUID stays null with this constructor.
     */
    public NFCData(String UID) {
        this.UID = UID;
    }

}
