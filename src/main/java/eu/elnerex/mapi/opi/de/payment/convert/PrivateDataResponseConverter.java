/*
 * Reads a PrivateDataResponse from XML for the Simple XML framework. If the element's own text
 * contains "=", the whole text is kept as a key-value string. Otherwise its child elements fill
 * the hash, cardholder-authentication and NFC fields. Writing leaves the output node untouched.
 */
package eu.elnerex.mapi.opi.de.payment.convert;

import eu.elnerex.mapi.opi.de.payment.PrivateDataResponse;
import eu.elnerex.mapi.opi.de.payment.administration.NFCData;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.Node;
import org.simpleframework.xml.stream.OutputNode;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.xmlpull.v1.XmlPullParserException;

public class PrivateDataResponseConverter implements Converter<PrivateDataResponse> {

    @Override
    public PrivateDataResponse read(InputNode inputNode) throws Exception {

        final PrivateDataResponse response = new PrivateDataResponse();
        String keyValue = inputNode.getValue();
        // The text check picks the format: any text containing "=" is stored as is, and the
        // children are then never read.
        if (keyValue != null && keyValue.contains("=")) {
            response.setKeyValue(keyValue);
        } else {
            Node child;
            // Records whether the previous sibling was NFCData, so a UID is only used when it
            // comes right after one.
            boolean afterNfcData = false;
            while ((child = inputNode.getNext()) != null) {
                boolean isNfcData = false;
                if (child.getName().equalsIgnoreCase("HashData")) {
                    response.hashData(child.getValue());
                } else if (child.getName().equalsIgnoreCase("CardHolderAuthentication")) {
                    response.cardHolderAuthentication(child.getValue());
                } else if (child.getName().equalsIgnoreCase("NFCData")) {
                    isNfcData = true;
                } else if (afterNfcData && child.getName().equalsIgnoreCase("UID")) {
                    response.nfcData(new NFCData(child.getValue()));
                }
                // Resetting on every child means only the sibling directly after NFCData can use
                // the flag.
                afterNfcData = isNfcData;
            }
        }
        return response;
    }

    @Override
    public void write(OutputNode outputNode, PrivateDataResponse response) {
    }
}
