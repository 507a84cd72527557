/*
 * Result of a token request, extending Result with request, card, authorisation, tracking and
 * printing details. Instances come from the generated super-builder, and each field is readable
 * both through fluent getters and the bean-style getX/isX methods written below.
 */
package eu.elnerex.mapi.core.api.response.result;

import eu.elnerex.mapi.core.Result;
import eu.elnerex.mapi.core.payment.AuthorisationResponse;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.preAuthorisation.PreAuthReferenceRequest;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;

/**
 * SuperBuilder lets the builder also set Result's fields; with fluent accessors the generated
 * getters are named after the fields, e.g. requestID(), so they do not clash with the hand-written
 * getRequestID().
 */
@SuperBuilder
@Getter
@Accessors(fluent=true)
@ToString(callSuper=true)
public class TokenResult extends Result {

  /**
   * Package-private fields without setters: once built, only code in this package can change them
   * directly.
   */
  String requestID;
  String cardLanguageCode;
  AuthorisationResponse authorisationResponse;
  TrackingToken trackingToken;
  PreAuthReferenceRequest preAuthReference;
  List<String> restrictionCodes;
  /**
   * Primitive flags default to false when the builder does not set them, so suppression is off
   * unless requested.
   */
  boolean suppressPrintVat;
  boolean suppressPrintAmount;
  Money totalAmount;

  // Bean-style accessors alongside the fluent ones
  public AuthorisationResponse getAuthorisationResponse() {
    return authorisationResponse;
  }

  public String getCardLanguageCode() {
    return cardLanguageCode;
  }

  public PreAuthReferenceRequest getPreAuthReference() {
    return preAuthReference;
  }

  public String getRequestID() {
    return requestID;
  }

  public List<String> getRestrictionCodes() {
    return restrictionCodes;
  }

  public Money getTotalAmount() {
    return totalAmount;
  }

  /**
   * Overrides a getter declared on Result, so code holding a Result gets this token's tracking
   * token.
   */
  @Override
  public TrackingToken getTrackingToken() {
    return trackingToken;
  }

  public boolean isSuppressPrintAmount() {
    return suppressPrintAmount;
  }

  public boolean isSuppressPrintVat() {
    return suppressPrintVat;
  }
}
