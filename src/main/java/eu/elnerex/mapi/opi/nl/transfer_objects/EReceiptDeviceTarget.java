/*
 * Built only by the POS and written out; there are no getters, and the target text comes from the
 * DeviceTarget value.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * The device an e-receipt text is meant for, e.g.
 * &lt;DeviceTarget DeviceID="1"&gt;EReceiptServer&lt;/DeviceTarget&gt;.
 */
public class EReceiptDeviceTarget {

    @XmlAttribute(name = "DeviceID")
    @Attribute(name = "DeviceID", required = false)
    private String deviceId;

    @XmlValue
    @Text(required = false)
    private String deviceTarget;

    /**
     * The target text is whatever DeviceTarget.toString returns; a null deviceTarget throws a
     * NullPointerException, while a null deviceId just leaves the attribute out.
     */
    public EReceiptDeviceTarget(DeviceTarget deviceTarget, String deviceId) {
        this.deviceTarget = deviceTarget.toString();
        this.deviceId = deviceId;
    }
}
