package eu.elnerex.mapi.opi.de.payment.machine;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.AllArgsConstructor;
import lombok.experimental.Accessors;

/**
 * An extra text the terminal prints on the receipt its device target names.
 */
@Root(name = "AdditionalText")
@Builder
@Getter
@Accessors(fluent = true)
@NoArgsConstructor
@AllArgsConstructor
public class AdditionalReceiptText {

    @Text(required = false)
    private String text;

    @Attribute(name = "DeviceTarget", required = false)
    private String deviceTarget;
}
