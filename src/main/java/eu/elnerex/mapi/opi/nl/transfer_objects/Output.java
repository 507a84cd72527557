/*
 * Describes one output block of a message. The target device, copies, ticket type and result are
 * kept as attribute strings, and the text lines, main and sub text, e-receipt, logo, bitmaps and
 * barcode as child elements, mapped for both JAXB and Simple XML. Callers build it through the
 * Lombok OutputBuilder, whose hand-written methods accept typed values and store their wire
 * strings. The getters convert those strings back, so ticketType and receiptCopies round-trip
 * through string fields.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.opi.core.DisplayText;
import eu.elnerex.mapi.opi.core.MainText;
import eu.elnerex.mapi.opi.core.util.UsefulMethods;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import java.util.ArrayList;
import java.util.List;

public class Output {
    
    /**
     * Sets only the first eight fields; logo, logoBitmap, barcodeBitmap and barCode stay null.
     */
    private Output( String outDeviceTarget,
                   String receiptCopies,
                   String ticketType,
                   String outResult,
                   List<TextLine> textLines,
                   MainText mainText,
                   DisplayText subText,
                   EReceipt eReceipt ) {
        this.outDeviceTarget = outDeviceTarget;
        this.receiptCopies = receiptCopies;
        this.ticketType = ticketType;
        this.outResult = outResult;
        this.textLines = textLines;
        this.mainText = mainText;
        this.subText = subText;
        this.eReceipt = eReceipt;
    }
    
    /**
     * Lombok generates OutputBuilder from this constructor's parameters and merges in the methods
     * declared in the nested class below.
     */
    @lombok.Builder(builderClassName = "OutputBuilder")
    public Output( String outDeviceTarget,
            String receiptCopies,
            String ticketType,
            String outResult,
            List<TextLine> textLines,
            MainText mainText,
            DisplayText subText,
            EReceipt eReceipt,
            String logo,
            LogoBitmap logoBitmap,
            BarcodeBitmap barcodeBitmap,
            BarCode barCode ) {
        this.outDeviceTarget = outDeviceTarget;
        this.receiptCopies = receiptCopies;
        this.ticketType = ticketType;
        this.outResult = outResult;
        this.textLines = textLines;
        this.mainText = mainText;
        this.subText = subText;
        this.eReceipt = eReceipt;
        this.logo = logo;
        this.logoBitmap = logoBitmap;
        this.barcodeBitmap = barcodeBitmap;
        this.barCode = barCode;
    }

    public BarCode barCode() {
        return barCode;
    }
    
    public BarcodeBitmap barcodeBitmap() {
        return barcodeBitmap;
    }
    
    public EReceipt eReceipt() {
        return eReceipt;
    }
    
    public LogoBitmap logoBitmap() {
        return logoBitmap;
    }

    public MainText mainText() {
        return mainText;
    }

    public OutDeviceTargetType outDeviceTarget() {
        // Throws NoSuchElementException when the attribute is missing or matches no
        // OutDeviceTargetType.
        return OutDeviceTargetType.findByValue( outDeviceTarget ).get();
    }
    
    public OutResultType outResult() {
        // Same lookup rule as outDeviceTarget: absent or unknown text fails in Optional.get.
        return OutResultType.findByValue( outResult ).get();
    }
    
    /**
     * Gives -1 when UsefulMethods.notAnEmptyString rejects the stored text. Otherwise it parses
     * the text, so "2" yields 2 and non-numeric text throws NumberFormatException.
     */
    public int receiptCopies() {
        if ( UsefulMethods.notAnEmptyString( receiptCopies ) ) {
            return Integer.parseInt( receiptCopies );
        }

        return -1;
    }
    
    public DisplayText subText() {
        return subText;
    }
    
    public List<TextLine> textLines() {
        // The field is null when no TextLine elements were read or set; what comes back then
        // depends on UsefulMethods.unmodifiableList.
        return UsefulMethods.unmodifiableList( textLines );
    }
    
    public TicketType ticketType() {
        // A missing TicketType attribute, or text findByValue does not match, reads as
        // CUSTOMER_RECEIPT. This pairs with the builder leaving that attribute unset for customer
        // receipts.
        return TicketType.findByValue( ticketType ).orElse( TicketType.CUSTOMER_RECEIPT );
    }

    /**
     * Empty constructor for the XML frameworks, which fill the annotated fields directly.
     */
    private Output() {
    }
    
    @XmlAttribute(name = "OutDeviceTarget")
    @Attribute(name = "OutDeviceTarget", required = false )
    private String outDeviceTarget;
    
    @XmlAttribute(name = "ReceiptCopies")
    @Attribute(name = "ReceiptCopies", required = false )
    private String receiptCopies;
    
    @XmlAttribute(name = "TicketType")
    @Attribute(name = "TicketType", required = false )
    private String ticketType;
    
    @XmlAttribute(name = "OutResult")
    @Attribute(name = "OutResult", required = false )
    private String outResult;
    
    /**
     * Inline list: each entry is written as a TextLine element directly under Output, with no
     * wrapper element.
     */
    @XmlElement(name = "TextLine")
    @ElementList( entry = "TextLine", required = false, inline = true)
    private List<TextLine> textLines;
    
    @XmlElement(name = "MainText")
    @Element( name = "MainText", required = false)
    private MainText mainText;
    
    @XmlElement(name = "SubText")
    @Element( name = "SubText", required = false)
    private DisplayText subText;
    
    @XmlElement(name = "E-ReceiptUrl")
    @Element( name = "E-ReceiptUrl", required = false)
    private EReceipt eReceipt;
    
    @XmlElement(name = "Logo")
    @Element( name = "Logo", required = false)
    private String logo;
    
    @XmlElement(name = "LogoBitmap")
    @Element( name = "LogoBitmap", required = false)
    private LogoBitmap logoBitmap;
    
    @XmlElement(name = "BarcodeBitmap")
    @Element( name = "BarcodeBitmap", required = false)
    private BarcodeBitmap barcodeBitmap;
    
    @XmlElement(name = "BarCode")
    @Element( name = "BarCode", required = false)
    private BarCode barCode;

    public static class OutputBuilder {

        public OutputBuilder receiptCopies(int receiptCopies) {
            // Stores the count as decimal text, so 3 becomes "3" and receiptCopies() parses it
            // back to 3.
            this.receiptCopies = String.valueOf( receiptCopies );
            return this;
        }

        public OutputBuilder outDeviceTarget(OutDeviceTargetType outDeviceTarget) {
            // Keeps the constant's wire text; a null argument throws NullPointerException.
            this.outDeviceTarget = outDeviceTarget.value();
            return this;
        }

        public OutputBuilder outResult(OutResultType outResult) {
            this.outResult = outResult.value();
            return this;
        }

        public OutputBuilder textLines(String[] textLines) {
            // Replaces any earlier list with a new one holding one TextLine per string, in array
            // order.
            this.textLines = new ArrayList<>();
            for (String text : textLines) {
                this.textLines.add( new TextLine( text ) );
            }
            return this;
        }

        public OutputBuilder ticketType(TicketType ticketType) {
            // CUSTOMER_RECEIPT is left unset so no TicketType attribute is produced, because
            // ticketType() already reads a missing value as CUSTOMER_RECEIPT. Passing it after
            // another type keeps that earlier value.
            if (ticketType != TicketType.CUSTOMER_RECEIPT) this.ticketType = ticketType.value();
            return this;
        }

    }
}
