/*
 * Static accessors that each take a PaymentResultConvertible and return a fixed result without
 * reading it, so even a null argument never fails. Strings come back empty, lists as
 * Collections.emptyList(), the amount as BigDecimal.ZERO, the three enum results as their UNKNOWN
 * constants, the transaction overview as a new object, and every other object type as null. No
 * state is shared between calls, and the order of calls does not matter.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.PaymentAuthenticationDetails;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.PasswordCheck;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.response.TransactionOverview;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.api.response.result.ReconciliationResponse;
import eu.elnerex.mapi.core.api.response.result.TerminalConfiguration;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.requests.ResultState;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public final class PaymentResultAccessors {
   /**
    * The shared immutable empty list from Collections is returned, so a caller that tries to add
    * to it gets UnsupportedOperationException. The raw List type means any elements would need
    * casting.
    */
   public static List getRequestTypes(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return Collections.emptyList();
   }

   public static String getOriginalRequestId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getRequestId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * Returns null, so a caller must check the result before reading any configuration from it.
    */
   public static TerminalConfiguration getTerminalConfiguration(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   public static String getAnswerCode(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getOriginalResult(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * Null, like the other object results below apart from the transaction overview, so callers
    * must null-check before dereferencing.
    */
   public static TrackingToken getTrackingToken(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   public static TransactionDeclineInformation getDeclineInformation(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   /**
    * A new TransactionOverview is built on each call, so a caller may change it without affecting
    * what later callers receive.
    */
   public static TransactionOverview getTransactionOverview(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return new TransactionOverview();
   }

   public static String getTrxReferenceNumber(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * BigDecimal.ZERO is a shared immutable constant. Compare it with compareTo when scale may
    * differ, since new BigDecimal("0.00") does not equal ZERO under equals.
    */
   public static BigDecimal getValue(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return BigDecimal.ZERO;
   }

   public static String getOperatorId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getCardCircuit(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getCardPAN(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getActionCode(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getMerchantId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getTerminalId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getWorkstationId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * Same immutable empty list as getRequestTypes, so it cannot be filled in place.
    */
   public static List getCardCircuits(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return Collections.emptyList();
   }

   public static String getReturnCode(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getCardHolderAuthentication(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static ConfigData getConfigData(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   /**
    * Null rather than a default currency, so code that formats the amount must handle a missing
    * currency.
    */
   public static Currency getCurrency(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   public static String getAcquirerId(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getTimestamp(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getStan(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getAuthorisationType(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * Empty and immutable, so iterating it runs zero times and adding to it throws.
    */
   public static List getOamServerApplications(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return Collections.emptyList();
   }

   public static String getReceiptNumber(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   public static String getMerchantReceipt(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * Returns the UNKNOWN constant rather than null, so a switch on the result does not throw
    * NullPointerException.
    */
   public static ResultState getResultState(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return ResultState.UNKNOWN;
   }

   public static String getPanHash(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * UNKNOWN rather than null, like getResultState.
    */
   public static PasswordCheck getPasswordCheck(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return PasswordCheck.UNKNOWN;
   }

   /**
    * UNKNOWN rather than null, like getResultState.
    */
   public static PasswordLevel getPasswordLevel(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return PasswordLevel.UNKNOWN;
   }

   /**
    * Null, so authentication details must be null-checked before use.
    */
   public static PaymentAuthenticationDetails getAuthenticationDetails(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   public static String getApprovalCode(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }

   /**
    * Null, so a caller must check for a missing reconciliation response.
    */
   public static ReconciliationResponse getReconciliationResponse(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return null;
   }

   public static String getExpiryDate(eu.elnerex.mapi.core.payment.PaymentResultConvertible convertible) {
      return "";
   }
}
