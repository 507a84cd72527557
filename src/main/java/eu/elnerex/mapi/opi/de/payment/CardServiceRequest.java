/*
 * Builds the request messages sent to a payment terminal, each a CardServiceRequest serialised to
 * XML through the Simple annotations on its fields and on its base class. Most payment factories
 * go through buildPaymentRequest, which fills POSData, DefaultPrivateData, amount, workstation,
 * callback flag and request id from a Payment and an ExternalTerminal; the factory then overwrites
 * requestType and adds its own fields. Abort, card read, repeat-last-message and ticket reprint
 * build smaller requests without a Payment and generate their own request id. The nested Builder
 * hands over its single instance on build, filling in an empty POSData when none was set.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.request.CardReadRequest;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.CardCircuitStateType;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.payment.receipt.AdditionalReceiptTextRequest;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.Id;
import eu.elnerex.mapi.opi.de.payment.administration.NFCData;
import eu.elnerex.mapi.opi.de.payment.machine.AdditionalReceiptText;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.stream.Collectors;

/**
 * Message object used for various calls to the terminal.
 * Can be constructed using static factory methods.
 */
@Root(name = "CardServiceRequest")
public class CardServiceRequest extends Request {

  /**
   * Optional; set only by cardCircuit and, when the payment carries a card circuit collection
   * request, by sale.
   */
  @Element(name = "CardCircuitCollection", required = false)
  protected CardCircuitCollection cardCircuitCollection;

  /**
   * Optional; filled by sale only when the payment carries card information.
   */
  @Element(name = "CardValue", required = false)
  protected CardValue cardValue;

  /**
   * Written as the STAN attribute of a nested OriginalTransaction element; only reversal sets it,
   * to the payment's transaction id.
   */
  @Attribute(name = "STAN", required = false)
  @Path(value = "OriginalTransaction")
  protected String stan;

  /**
   * Private, so instances come only from the factories or the Builder. CARD_PAYMENT is the default
   * type, which cardCircuit keeps because it never overwrites it.
   */
  private CardServiceRequest() {
    super();
    this.requestType = RequestType.CARD_PAYMENT;
  }

  /**
   * Public entry to the receipt text conversion, used as a method reference when
   * buildPaymentRequest maps the payment's receipt text requests.
   */
  public static AdditionalReceiptText toAdditionalReceiptText(AdditionalReceiptTextRequest additionalReceiptTextRequest) {
    return buildAdditionalReceiptText(additionalReceiptTextRequest);
  }

  /**
   * @param workStationId        the name of the workstation (pos) to use for the request, usually your pos name
   * @param callbackDestination how the terminal should respond
   * @return an OPI request to abort the current Payment Process
   */
  public static CardServiceRequest abort(String workStationId, SocketMode callbackDestination,
                                         ExternalTerminal externalTerminal) {
    // The language code is copied only when the terminal has one; otherwise the POSData carries no
    // language.
    POSData.POSDataBuilder posDataBuilder =
        POSData.builder();
    if(externalTerminal.languageCode() != null) {
      posDataBuilder.languageCode(externalTerminal.languageCode().value());
    }
    // Unlike the payment factories, abort carries no Payment data, so the request id is freshly
    // generated and no private data is set here.
    return newBuilder()
        .workStationID(workStationId)
        .requestType(RequestType.ABORT_REQUEST)
        .posData(
            posDataBuilder
                .build())
        .requestId(Id.generate())
        .elmeTunnelCallback(SocketMode.SINGLE.equals(callbackDestination) ? "true" : "false")
        .build();
  }

  /**
   * Same content as a plain payment request, with only the type changed to AUTHORISATION_BY_VOICE;
   * a non-empty voiceReferralAID on the payment travels in the private data.
   */
  public static CardServiceRequest authorisationByVoice(Payment payment, String workStationId,
                                                        SocketMode socketMode,
                                                        ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.AUTHORISATION_BY_VOICE;
    return cardServiceRequest;
  }

  /**
   * Shared base of the payment factories. The result has type CARD_PAYMENT from the constructor,
   * which most callers overwrite. Its request id is taken from the payment rather than generated,
   * unlike the abort, card read, repeat and reprint requests.
   */
  private static CardServiceRequest buildPaymentRequest(Payment payment,
                                                        String workStationId,
                                                        SocketMode socketMode,
                                                        ExternalTerminal externalTerminal) {

    final POSData.POSDataBuilder posDataBuilder = POSData.builder();
    // Optional strings are added only when non-empty, so both null and "" leave the matching
    // element unset.
    if (StringUtils.isNotEmpty(payment.posTimestamp())) {
      posDataBuilder.timestamp(payment.posTimestamp());
    }
    if(externalTerminal.languageCode() != null) {
      posDataBuilder.languageCode(externalTerminal.languageCode().value());
    }

    final DefaultPrivateData.Builder privateDataBuilder = new DefaultPrivateData.Builder();

    // The last receipt number is passed unconditionally, even when it is null.
    privateDataBuilder.lastReceiptNumber(payment.lastReceiptNumber());
    if (StringUtils.isNotEmpty(payment.merchantReference())) {
      privateDataBuilder.merchandiseData(payment.merchantReference());
    }
    if (StringUtils.isNotEmpty(payment.merchantReferenceIdentifier())) {
      privateDataBuilder.merchandiseTag(payment.merchantReferenceIdentifier());
    }
    if (StringUtils.isNotEmpty(payment.additionalHostData())) {
      privateDataBuilder.additionalHostData(payment.additionalHostData());
    }
    if (StringUtils.isNotEmpty(payment.voiceReferralAID())) {
      privateDataBuilder.voiceReferralAID(payment.voiceReferralAID());

    }
    if (StringUtils.isNotEmpty(externalTerminal.merchantEmailAddress())) {
      privateDataBuilder.merchantEmailAddress(externalTerminal.merchantEmailAddress());

    }
    // Both a null list and an empty list skip additional text; otherwise each request becomes one
    // AdditionalReceiptText, in list order.
    if (payment.additionalReceiptTextRequestList() != null
        && payment.additionalReceiptTextRequestList().size() != 0) {
      privateDataBuilder.additionalText(
          payment
              .additionalReceiptTextRequestList()
              .stream()
              .map(
                  CardServiceRequest::toAdditionalReceiptText)
              .collect(Collectors.toList()));
    }
    if (StringUtils.isNotEmpty(payment.paymentCorrelationId())) {
      privateDataBuilder.paymentCorrelationId(payment.paymentCorrelationId());
    }

    final DefaultPrivateData privateData = privateDataBuilder.build();
    // Only SINGLE yields "true"; any other mode, or null, yields "false".
    return CardServiceRequest.newBuilder()
        .amount(payment.amount())
        .workStationID(workStationId)
        .posData(posDataBuilder.build())
        .privateData(privateData)
        .elmeTunnelCallback(SocketMode.SINGLE.equals(socketMode) ? "true" : "false")
        .requestId(payment.requestId())
        .build();
  }

  /**
   * Builds a plain payment request and attaches a new collection holding just the given circuit,
   * with its state set to the string form of ACCEPTED. The type stays CARD_PAYMENT.
   */
  public static CardServiceRequest cardCircuit(Payment payment, CardCircuit cardCircuit, String workStationId,
                                               SocketMode socketMode,
                                               ExternalTerminal externalTerminal) {
    CardServiceRequest cardPaymentRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);

    cardPaymentRequest.cardCircuitCollection = new CardCircuitCollection();
    cardPaymentRequest.cardCircuitCollection.cardCircuits.add(cardCircuit);
    cardPaymentRequest.cardCircuitCollection.cardCircuitState = CardCircuitStateType.ACCEPTED.toString();
    return cardPaymentRequest;

  }

  /**
   * Builds a card read request directly rather than through the Builder. It carries no amount, and
   * its request id is generated rather than supplied.
   */
  public static CardServiceRequest cardRead(String workstationId, SocketMode socketMode, ExternalTerminal externalTerminal, CardReadRequest request) {
    final POSData.POSDataBuilder posDataBuilder = POSData.builder();
    if(externalTerminal.languageCode() != null) {
      posDataBuilder.languageCode(externalTerminal.languageCode().value());
    }

    CardServiceRequest instance = new CardServiceRequest();

    instance.requestType = RequestType.CARD_READ;
    instance.elmeTunnelCallback = SocketMode.SINGLE.equals(socketMode) ? "true" : "false";
    // All three read interfaces are always enabled; only the NFC, hash and salt options vary with
    // the request.
    DefaultPrivateData.Builder privateDataBuilder =
        DefaultPrivateData.cardReadBuilder()
            .contactless(true)
            .magneticStripe(true)
            .chip(true);
    // NFC data is requested only when the Mifare UID is wanted; a false flag adds nothing.
    if (request.readMifareUID()) {
      privateDataBuilder.nfcData(new NFCData(true));
    }
    // A null algorithm leaves hashing unset, and an empty salt index is skipped just like a null
    // one.
    if (request.hashAlgorithm() != null) {
      privateDataBuilder.hashAlgorithm(request.hashAlgorithm());
    }
    if (StringUtils.isNotEmpty(request.customerSaltIndex())) {
      privateDataBuilder.customerSaltIndex(request.customerSaltIndex());
    }

    instance.privateData = privateDataBuilder.build();
    instance.workStationID = workstationId;
    instance.posData = posDataBuilder.build();
    instance.requestId = Id.generate();
    return instance;
  }

  /**
   * Payment request with type EXTENDED_FINANCIAL_ADVICE; no other field differs from
   * buildPaymentRequest.
   */
  public static CardServiceRequest extendedFinancialAdvice(Payment payment, String workStationId,
                                                           SocketMode socketMode,
                                                           ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.EXTENDED_FINANCIAL_ADVICE;

    return cardServiceRequest;
  }

  /**
   * Payment request with type CARD_EXTENDED_PREAUTHORIZATION; otherwise identical to
   * buildPaymentRequest.
   */
  public static CardServiceRequest extendedPreauthorization(Payment payment, String workStationId,
                                                            SocketMode socketMode,
                                                            ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.CARD_EXTENDED_PREAUTHORIZATION;

    return cardServiceRequest;
  }

  /**
   * Payment request with type FINANCIAL_ADVICE; otherwise identical to buildPaymentRequest.
   */
  public static CardServiceRequest financialAdvice(Payment payment, String workStationId,
                                                   SocketMode socketMode,
                                                   ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.FINANCIAL_ADVICE;
    return cardServiceRequest;
  }

  /**
   * Joins the text lines with newline separators. For example, the lines ["Thank you", "Bye"]
   * become "Thank you\nBye", and an empty list gives an empty string. The device target is the
   * description of the request's receipt device target.
   */
  private static AdditionalReceiptText buildAdditionalReceiptText(AdditionalReceiptTextRequest additionalReceiptTextRequest) {
    return AdditionalReceiptText.builder()
        .text(
            additionalReceiptTextRequest
                .text()
                .stream()
                .collect(Collectors.joining("\n"))
                .toString())
        .deviceTarget(additionalReceiptTextRequest.receiptDeviceTarget().description())
        .build();
  }

  /**
   * Each call returns a fresh Builder wrapping a new instance whose type is CARD_PAYMENT.
   */
  public static CardServiceRequest.Builder newBuilder() {
    return new CardServiceRequest.Builder();
  }

  /**
   * Payment request with type CARD_PREAUTHORIZATION; otherwise identical to buildPaymentRequest.
   */
  public static CardServiceRequest preauthorization(Payment payment, String workStationId,
                                                    SocketMode socketMode,
                                                    ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.CARD_PREAUTHORIZATION;
    return cardServiceRequest;
  }

  /**
   * Payment request with type PAYMENT_REFUND; otherwise identical to buildPaymentRequest.
   */
  public static CardServiceRequest refund(Payment payment, String workStationId,
                                          SocketMode socketMode,
                                          ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.PAYMENT_REFUND;
    return cardServiceRequest;
  }

  /**
   * @param callbackDestination how the terminal should respond
   * @return an OPI request to repeat the last sent message
   */
  public static CardServiceRequest repeatLastPayment(String workStationId, SocketMode callbackDestination) {
    // The instance is created directly. Only the type, the callback flag, the workstation id, an
    // empty POSData and a fresh request id are set.
    CardServiceRequest instance = new CardServiceRequest();
    instance.requestType = RequestType.REPEAT_LAST_MESSAGE;
    instance.workStationID = workStationId;
    instance.elmeTunnelCallback = SocketMode.SINGLE.equals(callbackDestination) ? "true" : "false";

    instance.posData = new POSData();
    instance.requestId = Id.generate();
    return instance;
  }

  /**
   * Ticket reprint request with an empty POSData, so it carries no language code. Its private data
   * holds only the merchant email address, and only when one is set.
   */
  public static CardServiceRequest retrieveLastTicket(String workStationId, SocketMode callbackDestination, ExternalTerminal externalTerminal) {

    DefaultPrivateData.Builder privateDataBuilder = new DefaultPrivateData.Builder();
    if (StringUtils.isNotEmpty(externalTerminal.merchantEmailAddress())) {
      privateDataBuilder.merchantEmailAddress(externalTerminal.merchantEmailAddress());

    }
    return newBuilder()
        .requestType(RequestType.TICKET_REPRINT)
        .elmeTunnelCallback(SocketMode.SINGLE.equals(callbackDestination) ? "true" : "false")
        .posData(new POSData())
        .requestId(Id.generate())
        .workStationID(workStationId)
        .privateData(privateDataBuilder.build())
        .build();
  }

  public static CardServiceRequest reversal(Payment payment, String workStationId,
                                            SocketMode socketMode,
                                            ExternalTerminal externalTerminal) {
    CardServiceRequest cardServiceRequest = buildPaymentRequest(payment, workStationId, socketMode, externalTerminal);
    cardServiceRequest.requestType = RequestType.PAYMENT_REVERSAL;
    // The payment's transaction id goes into the OriginalTransaction STAN attribute, so the
    // reversal names the transaction it refers to.
    cardServiceRequest.stan = payment.transactionId();

    return cardServiceRequest;
  }

  /**
   * Payment request of type CARD_PAYMENT. Its POSData is rebuilt to add pre-selected card, tip,
   * cash back and language code, and optional card circuits and card value come from the payment.
   */
  public static CardServiceRequest sale(
      Payment payment,
      String workStationId,
      boolean usePreSelectedCard,
      SocketMode callbackDestination,
      ExternalTerminal externalTerminal) {
    CardServiceRequest instance = buildPaymentRequest(payment, workStationId, callbackDestination, externalTerminal);
    instance.requestType = RequestType.CARD_PAYMENT;
    // The new builder starts empty. Only timestamp and merchant reference are copied from the
    // POSData made by buildPaymentRequest, so any other field of it is lost unless it is set again
    // below.
    POSData.POSDataBuilder posDataBuilder =
        POSData.builder()
            .timestamp(instance.posData.getTimestamp())
            .merchantReference(instance.posData.getMerchantReference());
    if (usePreSelectedCard) {
      posDataBuilder.usePreSelectedCard(true);
    }

    Money tipAmount = payment.tipAmount();
    if (tipAmount != null) {
      posDataBuilder.tipAmount(tipAmount.value());
    }
    Money cashBackAmount = payment.cashBackAmount();
    if (cashBackAmount != null) {
      posDataBuilder.cashBackAmount(cashBackAmount.value());
    }

    // Repeated here because the rebuilt POSData does not inherit the language code set in
    // buildPaymentRequest.
    if(externalTerminal.languageCode() !=null ) {
      posDataBuilder.languageCode(externalTerminal.languageCode().value());
    }

    // Circuits and their state are taken from the payment's collection request, with the state
    // stored in its string form.
    if (payment.cardCircuitCollectionRequest() != null) {
      instance.cardCircuitCollection = new CardCircuitCollection(
          payment.cardCircuitCollectionRequest().cardCircuits(),
          payment.cardCircuitCollectionRequest().cardCircuitState().toString());
    }

    // Card data is attached only when the payment carries card information.
    if (payment.cardInformation() != null) {
      instance.cardValue = new CardValue(
          true,
          payment.cardInformation().cardPan(),
          payment.cardInformation().expiryDate(),
          payment.cardInformation().cvv2()
      );
    }

    // Replaces the POSData from buildPaymentRequest. This must stay after every posDataBuilder
    // call, or any later settings would be dropped.
    instance.posData = posDataBuilder.build();
    return instance;
  }

  public String requestId() {
    return this.requestId;
  }

  /**
   * Prints only POS data, type, id, amount and currency; private data, workstation and card fields
   * are left out.
   */
  @Override
  public String toString() {
    return "CardPaymentRequest{" +
        "posData=" + this.posData +
        ", requestType=" + this.requestType +
        ", requestId=" + this.requestId +
        ", value=" + this.amount +
        ", currency=" + this.currency +
        '}';
  }

  /**
   * Fluent builder around one CardServiceRequest; its setters write straight into that instance.
   */
  public static class Builder extends
      Request.Builder<CardServiceRequest.Builder, CardServiceRequest> {
    public Builder() {
      super(new CardServiceRequest());
    }

    /**
     * Defaults a missing POSData to an empty one, then clears the held instance. Each Builder
     * therefore yields exactly one request, and a later requestId or requestType call on it throws
     * NullPointerException.
     */
    public CardServiceRequest build() {
      if(this.instance.posData == null) {
        this.instance.posData = new POSData();
      }
      CardServiceRequest built = this.instance;
      this.instance = null;
      return built;
    }

    public CardServiceRequest.Builder requestId(String val) {
      instance.requestId = val;
      return this;
    }

    public CardServiceRequest.Builder requestType(RequestType requestType) {
      instance.requestType = requestType;
      return this;
    }
  }
}
