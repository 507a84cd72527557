package eu.elnerex.mapi.opi.de.payment.machine;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import lombok.Builder;
import lombok.NoArgsConstructor;
import lombok.AllArgsConstructor;

/**
 * An extra text the terminal prints on the receipt its device target names.
 */
@Root(name = "AdditionalText")
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AdditionalReceiptText {

    @Text(required = false)
    private String text;

    @Attribute(name = "DeviceTarget", required = false)
    private String deviceTarget;
}
