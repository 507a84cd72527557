/*
 * XML PrivateData element with optional card-holder authentication, hash data and NFC data, plus a
 * key value that has no XML mapping. Reading and writing go through PrivateDataResponseConverter
 * whenever the serializer honours @Convert.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.opi.de.payment.administration.NFCData;
import eu.elnerex.mapi.opi.de.payment.convert.PrivateDataResponseConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "PrivateData")
@Convert(PrivateDataResponseConverter.class)
public class PrivateDataResponse {

    @Element(name = "CardHolderAuthentication", required = false)
    private String cardHolderAuthentication;
    @Element(name = "HashData", required = false)
    private String hashData;
    @Element(name = "NFCData", required = false)
    private NFCData nfcData;

    /**
     * Has no XML annotation, so it is set only through setKeyValue.
     */
    private String keyValue;


    public String cardHolderAuthentication() {
        return cardHolderAuthentication;
    }

    public String hashData() {
        return hashData;
    }

    public void cardHolderAuthentication(String cardHolderAuthenticationData) {
        this.cardHolderAuthentication = cardHolderAuthenticationData;
    }

    public void hashData(String hashData) {
        this.hashData = hashData;
    }

    /**
     * Null when no NFCData element is present; otherwise the UID field of that element.
     */
    public String cardUID() {
        return nfcData != null ? nfcData.UID : null;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void nfcData(NFCData nfcData) {
        this.nfcData = nfcData;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
