package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Text;

/**
 * A barcode given as text in a printer output.
 */
public class BarCode {

    @XmlValue
    @Text(required = false)
    private String barCode;
}
