package eu.elnerex.mapi.opi.nl.transfer_objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import lombok.Builder;

/**
 * A text the POS adds to the e-receipt, with its type, the step at which it is placed and the
 * device it is meant for.
 */
@Root(name = "AdditionalText")
@Builder
public class EReceiptAdditionalText {

    @XmlAttribute(name = "Type")
    @Attribute(name = "Type", required = false)
    private String type;

    @XmlAttribute(name = "ProcessingStep")
    @Attribute(name = "ProcessingStep", required = false)
    private String processingStep;

    @XmlElement(name = "DeviceTarget")
    @Element(name = "DeviceTarget", required = false)
    private EReceiptDeviceTarget deviceTarget;

    @XmlElement(name = "Text")
    @Element(name = "Text", required = false)
    private String text;
}
