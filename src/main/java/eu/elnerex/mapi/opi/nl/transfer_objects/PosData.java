/*
 * Collects point-of-sale data sent with a request: approval code, language, flags and adjustment,
 * shift number, three printer statuses, a timestamp and a merchant reference. Each property has a
 * chaining setter that returns this and a getter. The printer statuses and the timestamp are
 * stored as text and converted to PrinterStatusType or Date only when read. Construction presets
 * all three printer statuses to AVAILABLE and stamps the current time, so a new instance already
 * holds those fields before any setter runs.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import eu.elnerex.mapi.core.api.response.result.PrinterStatusType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PosData {
    
    /**
     * One formatter shared by all instances; SimpleDateFormat is not thread-safe, so each use
     * below locks on it. The pattern gives local time to the millisecond with no zone offset.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS" );
    
    public PosData adjustment( Boolean _value ) {
        adjustment = _value;
        return this;
    }
    
    public Boolean adjustment() {
        return adjustment;
    }
    
    public PosData approvalCode( String _value ) {
        approvalCode = _value;
        return this;
    }
    
    
    public String approvalCode() {
        return approvalCode;
    }
    
    public PosData eJournalStatus( String _value ) {
        eJournalStatus = _value;
        return this;
    }
    
    public PrinterStatusType eJournalStatus() {
        // Throws NoSuchElementException when PrinterStatusType.findByValue finds no match for the
        // stored text. The constructor's AVAILABLE default keeps a fresh instance readable.
        return PrinterStatusType.findByValue( eJournalStatus ).get();
    }
    
    public PosData includeFlexo( Boolean _value ) {
        includeFlexo = _value;
        return this;
    }
    
    public Boolean includeFlexo() {
        return includeFlexo;
    }
    
    public PosData journalPrinterStatus( String _value ) {
        journalPrinterStatus = _value;
        return this;
    }
    
    public PrinterStatusType journalPrinterStatus() {
        // Same lookup and failure rule as eJournalStatus.
        return PrinterStatusType.findByValue( journalPrinterStatus ).get();
    }
    
    public PosData languageCode( String _value ) {
        languageCode = _value;
        return this;
    }
    
    public String languageCode() {
        return languageCode;
    }
    
    public PosData merchantReference( String _value ) {
        merchantReference = _value;
        return this;
    }
    
    public String merchantReference() {
        return merchantReference;
    }
    
    /**
     * Accepts any text unchecked; a value outside the pattern only fails later, when
     * posTimeStamp() parses it.
     */
    public PosData posTimeStamp( String _value ) {
        posTimeStamp = _value;
        return this;
    }
    
    /**
     * Parses under the shared formatter's lock; text that does not fit the pattern throws
     * ParseException.
     */
    public Date posTimeStamp() throws ParseException {
        synchronized ( simpleDateFormat ) {
            return simpleDateFormat.parse( posTimeStamp );
        }
    }
    
    public PosData printerStatus( String _value ) {
        printerStatus = _value;
        return this;
    }
    
    public PrinterStatusType printerStatus() {
        // Same lookup and failure rule as eJournalStatus.
        return PrinterStatusType.findByValue( printerStatus ).get();
    }
    
    public PosData requestTransactionInformation( Boolean _value ) {
        requestTransactionInformation = _value;
        return this;
    }
    
    public Boolean requestTransactionInformation() {
        return requestTransactionInformation;
    }
    
    public PosData shiftNumber( String _value ) {
        shiftNumber = _value;
        return this;
    }
    
    public String shiftNumber() {
        return shiftNumber;
    }
    
    /**
     * Runs the no-arg constructor first so the printer defaults and timestamp are set, then stores
     * the reference.
     */
    public PosData( String _merchantReference ) {
        this();
        merchantReference = _merchantReference;
    }
    
    public PosData() {
        final PrinterStatusType available = PrinterStatusType.AVAILABLE;
        
        printerStatus = available.value();
        journalPrinterStatus = available.value();
        eJournalStatus = available.value();
        
        // The timestamp records when the object was constructed, not when it is later serialised
        // or sent.
        synchronized ( simpleDateFormat ) {
            posTimeStamp = simpleDateFormat.format( new Date() );
        }
    }

    @XmlElement(name = "Adjustment")
    @Element( name = "Adjustment", required = false)
    private Boolean adjustment;
    
    @XmlAttribute(name = "ApprovalCode")
    @Attribute(name = "ApprovalCode", required = false )
    private String approvalCode;
    
    /**
     * Boolean wrapper types let an unset flag stay null, distinct from false.
     */
    @XmlAttribute(name = "IncludeFlexo", required = false )
    @Attribute(name = "IncludeFlexo", required = false )
    private Boolean includeFlexo;

    @XmlAttribute(name = "LanguageCode")
    @Attribute(name = "LanguageCode", required = false )
    private String languageCode;
    
    @XmlAttribute(name = "RequestTransactionInformation")
    @Attribute(name = "RequestTransactionInformation", required = false )
    private Boolean requestTransactionInformation;
    
    @XmlElement(name = "ShiftNumber")
    @Element( name = "ShiftNumber", required = false)
    private String shiftNumber;
    
    @XmlElement(name = "PrinterStatus")
    @Element( name = "PrinterStatus", required = false)
    private String printerStatus;
    
    @XmlElement(name = "JournalPrinterStatus")
    @Element( name = "JournalPrinterStatus", required = false)
    private String journalPrinterStatus;
    
    @XmlElement(name = "E-JournalStatus")
    @Element( name = "E-JournalStatus", required = false)
    private String eJournalStatus;
    
    @XmlElement(name = "POSTimeStamp")
    @Element( name = "POSTimeStamp", required = false)
    private String posTimeStamp;
    
    @XmlElement(name = "MerchantReference")
    @Element( name = "MerchantReference", required = false)
    private String merchantReference;
}
