/*
 * Holds a terminal response parsed from XML by the Simple framework. Its fields bind to attributes
 * and text of nested elements such as Tender/Authorisation, Terminal and CardValue, and the
 * PrivateData entries are kept as a list. Plain accessors return those fields, while
 * configuration, reconciliation, tracking and similar results are delegated to
 * PaymentResultAccessors, which receives the whole response. Private data is read either by
 * scanning the entries for the first non-null value or by parsing key=value strings into a map.
 * OriginalHeader maps the nested element of that name, and its values are read through null-safe
 * helpers.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.PaymentAuthenticationDetails;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.PasswordCheck;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.response.TransactionOverview;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.api.response.result.ReconciliationResponse;
import eu.elnerex.mapi.core.api.response.result.TerminalConfiguration;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.payment.PaymentResultAccessors;
import eu.elnerex.mapi.core.payment.PaymentResultConvertible;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardServiceResponse extends Response implements PaymentResultConvertible {
  /**
   * Inline list: each PrivateData child element of the response becomes one entry, in document
   * order.
   */
  @ElementList(entry = "PrivateData", inline = true, required = false,
      type = PrivateDataResponse.class)
  private List<PrivateDataResponse> privateData = new ArrayList<>();
  /**
   * Path-bound fields read attributes or text of nested elements; for example, AcquirerID is read
   * from the Authorisation element inside Tender.
   */
  @Attribute(name = "AcquirerID", required = false)
  @Path(value = "Tender/Authorisation")
  private String acquirerId;
  @Attribute(name = "ActionCode", required = false)
  @Path(value = "Tender/Authorisation")
  private String actionCode;
  @Attribute(name = "ApprovalCode", required = false)
  @Path(value = "Tender/Authorisation")
  private String approvalCode;
  @Attribute(name = "AuthorisationType", required = false)
  @Path(value = "Tender/Authorisation")
  private String authorisationType;
  @Path(value = "CardValue/CardCircuit")
  @Text(required = false)
  private String cardCircuit;
  /**
   * Bound to the CardPAN child of CardValue; cardPAN() uses it only when the Authorisation element
   * has no CardPAN attribute.
   */
  @Element(name = "CardValue/CardPAN", required = false)
  private String cardPan;
  @Attribute(name = "Currency", required = false)
  @Path(value = "Tender/TotalAmount")
  private String currency;
  @Attribute(name = "ElmeErrorCode", required = false)
  private String errorCode;
  @Attribute(name = "ElmeErrorText", required = false)
  private String errorText;
  @Path(value = "CardValue/ExpiryDate")
  @Text(required = false)
  private String expiryDate;
  @Attribute(name = "Merchant", required = false)
  @Path(value = "Tender/Authorisation")
  private String merchantId;
  @Element(name = "OriginalHeader", required = false)
  private OriginalHeader originalHeader;
  @Attribute(name = "ReceiptNumber", required = false)
  @Path(value = "Tender/Authorisation")
  private String receiptNumber;
  @Attribute(name = "RequestID", required = false)
  private String requestId;
  @Attribute(name = "ReturnCode", required = false)
  @Path(value = "Tender/Authorisation")
  private String returnCode;
  @Attribute(name = "STAN", required = false)
  @Path(value = "Terminal")
  private String stan;
  @Attribute(name = "CardPAN", required = false)
  @Path(value = "Tender/Authorisation")
  private String tenderAuthorisationCardPan;
  @Attribute(name = "TerminalID", required = false)
  @Path(value = "Terminal")
  private String terminalId;
  @Attribute(name = "TimeStamp", required = false)
  @Path(value = "Tender/Authorisation")
  private String timestamp;
  @Path(value = "CardValue/Track1")
  @Text(required = false)
  private String track1;
  @Path(value = "CardValue/Track2")
  @Text(required = false)
  private String track2;
  @Path(value = "CardValue/Track3")
  @Text(required = false)
  private String track3;
  /**
   * The only binding here without required=false, so Simple expects the TotalAmount text when
   * parsing.
   */
  @Path(value = "Tender/TotalAmount")
  @Text
  private BigDecimal value;
  @Attribute(name = "WorkStationID", required = false)
  protected String workstationId;

  /**
   * This accessor and the delegating ones after it pass this response to PaymentResultAccessors
   * and return its result unchanged.
   */
  @Override
  public List cardCircuits() {
    return PaymentResultAccessors.getCardCircuits(this);
  }

  @Override
  public ConfigData configData() {
    return PaymentResultAccessors.getConfigData(this);
  }

  @Override
  public List oamServerApplications() {
    return PaymentResultAccessors.getOamServerApplications(this);
  }

  @Override
  public String panHash() {
    return PaymentResultAccessors.getPanHash(this);
  }

  @Override
  public PasswordCheck passwordCheck() {
    return PaymentResultAccessors.getPasswordCheck(this);
  }

  @Override
  public PasswordLevel passwordLevel() {
    return PaymentResultAccessors.getPasswordLevel(this);
  }

  @Override
  public PaymentAuthenticationDetails paymentAuthenticationDetails() {
    return PaymentResultAccessors.getAuthenticationDetails(this);
  }

  @Override
  public ReconciliationResponse reconciliation() {
    return PaymentResultAccessors.getReconciliationResponse(this);
  }

  @Override
  public List requestTypes() {
    return PaymentResultAccessors.getRequestTypes(this);
  }

  @Override
  public TerminalConfiguration terminalConfiguration() {
    return PaymentResultAccessors.getTerminalConfiguration(this);
  }

  @Override
  public TrackingToken trackingToken() {
    return PaymentResultAccessors.getTrackingToken(this);
  }

  @Override
  public TransactionDeclineInformation transactionDeclineInformation() {
    return PaymentResultAccessors.getDeclineInformation(this);
  }

  @Override
  public TransactionOverview transactionOverview() {
    return PaymentResultAccessors.getTransactionOverview(this);
  }

  @Override
  public String trxReferenceNumber() {
    return PaymentResultAccessors.getTrxReferenceNumber(this);
  }

  @Override
  public String acquirerId() {
    return this.acquirerId;
  }

  @Override
  public String actionCode() {
    return this.actionCode;
  }

  @Override
  public String answerCode() {
    // Parses the private data twice, once for the null check and once for the lookup. For example,
    // an entry "answer-code=X1" yields "X1", and a response with no key-value entries yields null.
    return privateDataKeyValuePairs() != null ? privateDataKeyValuePairs().get("answer-code") : null;
  }

  @Override
  public String approvalCode() {
    return this.approvalCode;
  }

  @Override
  public String authorisationType() {
    return this.authorisationType;
  }

  @Deprecated
  public String card() {
    return this.cardCircuit;
  }

  @Override
  public String cardCircuit() {
    return this.cardCircuit;
  }

  @Override
  public String cardHolderAuthentication() {
    // The first entry with a non-null value wins and later entries are ignored; no match gives
    // null.
    for (PrivateDataResponse pd : this.privateData) {
      if (pd.cardHolderAuthentication() != null) {
        return pd.cardHolderAuthentication();
      }
    }
    return null;
  }

  @Override
  public String cardPAN() {
    // Prefers the CardPAN attribute of Tender/Authorisation and falls back to the
    // CardValue/CardPAN element, which may also be null.
    if (this.tenderAuthorisationCardPan != null) {
      return this.tenderAuthorisationCardPan;
    }
    return this.cardPan;
  }

  public String cardUID() {
    // Same first-match scan as cardHolderAuthentication, applied to the card UID.
    for (PrivateDataResponse pd : this.privateData) {
      if (pd.cardUID() != null) {
        return pd.cardUID();
      }
    }
    return null;
  }

  @Override
  public Currency currency() {
    // The attribute is treated as an ISO 4217 code. A missing code gives null, and an unknown one
    // such as "EURO" makes getInstance throw, which is turned into null.
    if (this.currency == null) {
      return null;
    }

    try {
      return Currency.getInstance(this.currency);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public String errorCode() {
    return this.errorCode;
  }

  @Override
  public String errorText() {
    return this.errorText;
  }

  @Override
  public String expiryDate() {
    return this.expiryDate;
  }

  public String hashData() {
    // Same first-match scan as cardHolderAuthentication, applied to the hash data.
    for (PrivateDataResponse pd : this.privateData) {
      if (pd.hashData() != null) {
        return pd.hashData();
      }
    }
    return null;
  }

  @Override
  public String merchantId() {
    return this.merchantId;
  }

  public OriginalHeader originalHeader() {
    return this.originalHeader;
  }

  @Override
  public String originalRequestId() {
    // Null-safe: a response without an OriginalHeader gives a null id.
    return OriginalHeader.requestIdOf(this.originalHeader);
  }

  @Override
  public String originalResult() {
    // Returns null when the response has no OriginalHeader.
    return this.originalHeader != null ? this.originalHeader.overallResult() : null;
  }

  /**
   * Splits each entry at its first '=' only: "k=a=b" maps k to "a=b", and "flag" with no '=' maps
   * flag to null. For a duplicate key, the last entry's value is kept. A fresh map is built on
   * each call, and an empty result is returned as null, so callers must check for null rather than
   * for emptiness.
   */
  public Map<String, String> privateDataKeyValuePairs() {
    HashMap<String, String> map = new HashMap<>();
    for (PrivateDataResponse pd : this.privateData) {
      if (pd.getKeyValue() != null) {
        String[] keyAndValue = pd.getKeyValue().split("=", 2);
        map.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : null);
      }
    }

    return map.entrySet().size() > 0 ? map : null;
  }

  @Override
  public String receiptNumber() {
    return this.receiptNumber;
  }

  @Override
  public String requestId() {
    return this.requestId;
  }

  @Override
  public String returnCode() {
    return this.returnCode;
  }

  @Override
  public String stan() {
    return this.stan;
  }

  public String tenderAuthorisationCardPan() {
    return tenderAuthorisationCardPan;
  }

  @Override
  public String terminalId() {
    return this.terminalId;
  }

  @Override
  public String timestamp() {
    return this.timestamp;
  }

  @Override
  public String toString() {
    // Prints the main fields and the base class text, but not the track data or the private data
    // entries.
    return "CardServiceResponse{" +
        "value=" + this.value +
        ", currency='" + this.currency + '\'' +
        ", errorCode='" + this.errorCode + '\'' +
        ", errorText='" + this.errorText + '\'' +
        ", tenderAuthorisationCardPan='" + this.tenderAuthorisationCardPan + '\'' +
        ", cardPan='" + this.cardPan + '\'' +
        ", cardCircuit=" + this.cardCircuit +
        ", expiryDate='" + this.expiryDate + '\'' +
        ", stan='" + this.stan + '\'' +
        ", terminalId='" + this.terminalId + '\'' +
        ", timestamp='" + this.timestamp + '\'' +
        ", acquirerId='" + this.acquirerId + '\'' +
        ", actionCode='" + this.actionCode + '\'' +
        ", returnCode='" + this.returnCode + '\'' +
        ", receiptNumber='" + this.receiptNumber + '\'' +
        ", requestId='" + this.requestId + '\'' +
        ", workstationId='" + this.workstationId + '\'' +
        ", originalHeader=" + this.originalHeader +
        "} " + super.toString();
  }

  public String track1() {
    return track1;
  }

  public String track2() {
    return track2;
  }

  public String track3() {
    return track3;
  }

  @Override
  public BigDecimal value() {
    return this.value;
  }

  @Override
  public String workstationId() {
    return this.workstationId;
  }

  /**
   * None of its four attributes has required=false, so when the OriginalHeader element is present
   * Simple expects every one of them.
   */
  @Root(name = "OriginalHeader")
  public static class OriginalHeader {
    @Attribute(name = "OverallResult")
    private String overallResult;
    @Attribute(name = "RequestID")
    private String requestID;
    @Attribute(name = "RequestType")
    private RequestType requestType;
    @Attribute(name = "WorkstationID")
    private String workstationID;

    /**
     * Static, so callers can pass a null header and get null back.
     */
    static String requestIdOf(OriginalHeader originalHeader) {
      return originalHeader != null ? originalHeader.requestID : null;
    }

    public String overallResult() {
      return this.overallResult;
    }

    public String requestID() {
      return this.requestID;
    }

    public RequestType requestType() {
      return this.requestType;
    }

    public String workstationID() {
      return this.workstationID;
    }
  }
}
