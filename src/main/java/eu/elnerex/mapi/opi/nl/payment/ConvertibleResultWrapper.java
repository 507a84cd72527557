/*
 * Adapts an OPI-NL Result to the PaymentResultConvertible interface. Most getters read one field
 * of result.paymentDetails() and return null when there are no payment details. A few pass
 * result-level objects straight through, and many return a fixed null. The wrapper holds no state
 * but the wrapped result, so each call reads the result afresh.
 */
package eu.elnerex.mapi.opi.nl.payment;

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
import eu.elnerex.mapi.core.payment.CardCircuits;
import eu.elnerex.mapi.core.payment.PaymentResultConvertible;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.opi.nl.domain.Result;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

public class ConvertibleResultWrapper implements PaymentResultConvertible {

	private final Result result;

	/**
	 * The result must be non-null, because every accessor dereferences it.
	 */
	public ConvertibleResultWrapper(Result result) {
		this.result = result;
	}

	@Override
	public String acquirerId() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().acquirerId();
		} else {
			return null;
		}
	}

	@Override
	public String approvalCode() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().approvalCode();
		} else {
			return null;
		}
	}

	@Override
	public String cardCircuit() {
		// Each level is checked in turn, and a null at any level yields null rather than an
		// exception.
		if (result.paymentDetails() != null && result.paymentDetails().paymentCard() != null &&
				result.paymentDetails().paymentCard().cardCircuit() != null) {
			return result.paymentDetails().paymentCard().cardCircuit();
		} else {
			return null;
		}
	}

	@Override
	public List<CardCircuits> cardCircuits() {
		// Passed through as is, so a null list from the result reaches the caller.
		return result.cardCircuits();
	}

	@Override
	public String cardPAN() {
		if (result.paymentDetails() != null && result.paymentDetails().paymentCard() != null) {
			return result.paymentDetails().paymentCard().pan();
		} else {
			return null;
		}
	}

	@Override
	public Currency currency() {
		if (result.paymentDetails() != null ) {
			// Currency.getInstance needs an ISO 4217 code: for example "EUR" gives the euro. An
			// unknown code throws IllegalArgumentException, and a null currency inside present
			// payment details throws NullPointerException.
			return Currency.getInstance(result.paymentDetails().currency());
		} else {
			return null;
		}
	}

	@Override
	public String errorCode() {
		// Fixed null whatever the result state; errorText is the same.
		return null;
	}

	@Override
	public String errorText() {
		return null;
	}

	@Override
	public String expiryDate() {
		if (result.paymentDetails() != null && result.paymentDetails().paymentCard() != null) {
			return result.paymentDetails().paymentCard().expiryDate();
		} else {
			return null;
		}
	}

	@Override
	public String merchantId() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().merchantId();
		} else {
			return null;
		}
	}

	@Override
	public String originalRequestId() {
		// Reads the earlier payment held in lastPaymentResult, not the current payment details. It
		// requires lastPaymentResult() and its paymentDetails() to be non-null, or a
		// NullPointerException follows.
		return result.lastPaymentResult().paymentDetails().requestId();
	}

	@Override
	public String originalResult() {
		return result.lastPaymentResult().state();
	}

	@Override
	public ResultState overallResult() {
		// The raw state string is mapped through ResultState.from.
		return ResultState.from(result.state());
	}

	@Override
	public String panHash() {
		return null;
	}

	@Override
	public PaymentAuthenticationDetails paymentAuthenticationDetails() {
		// All three flags must be present. If any one is null, no partial details object is built
		// and the method returns null.
		if (result.paymentDetails() != null &&
				result.paymentDetails().requestCustomerIdentification() != null &&
				result.paymentDetails().requestCustomerSignature() != null &&
				result.paymentDetails().requestMerchantSignature() != null) {
			return new PaymentAuthenticationDetails(
					result.paymentDetails().requestCustomerIdentification(),
					result.paymentDetails().requestCustomerSignature(),
					result.paymentDetails().requestMerchantSignature());
		} else {
			return null;
		}
	}

	@Override
	public String receiptNumber() {
		return null;
	}

	@Override
	public String requestId() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().requestId();
		} else {
			return null;
		}
	}

	@Override
	public String stan() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().stan();
		} else {
			return null;
		}
	}

	@Override
	public TerminalConfiguration terminalConfiguration() {
		return result.terminalConfiguration();
	}

	@Override
	public String terminalId() {
		// Payment details take precedence even when their terminalId is null; the result-level id
		// is consulted only without payment details. An empty id counts as absent: with no payment
		// details and terminalId "", the result is null.
		if (result.paymentDetails() != null) {
			return result.paymentDetails().terminalId();
		} else if (StringUtils.isNotEmpty(result.terminalId())) {
			return result.terminalId();
		} else {
			return null;
		}
	}

	@Override
	public String timestamp() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().timestamp();
		} else {
			return null;
		}
	}

	@Override
	public TrackingToken trackingToken() {
		return result.trackingToken();
	}

	@Override
	public TransactionDeclineInformation transactionDeclineInformation() {
		return result.transactionDeclineInformation();
	}

	@Override
	public TransactionOverview transactionOverview() {
		return result.transactionOverview();
	}

	@Override
	public String trxReferenceNumber() {
		if (result.paymentDetails() != null) {
			return result.paymentDetails().trxReferenceNumber();
		} else {
			return null;
		}
	}

	@Override
	public BigDecimal value() {
		if (result.paymentDetails() != null) {
			// The amount is returned as the payment details hold it, with no scaling or currency
			// conversion.
			return result.paymentDetails().amount();
		} else {
			return null;
		}
	}

	/**
	 * OPI-NL responses carry none of the following; they come back null.
	 */
	@Override
	public String authorisationType() {
		return null;
	}

	@Override
	public String actionCode() {
		return null;
	}

	@Override
	public String cardHolderAuthentication() {
		return null;
	}

	@Override
	public String returnCode() {
		return null;
	}

	@Override
	public String answerCode() {
		return null;
	}

	@Override
	public List<String> oamServerApplications() {
		return null;
	}

	@Override
	public List<RequestType> requestTypes() {
		return null;
	}

	@Override
	public ReconciliationResponse reconciliation() {
		return null;
	}

	@Override
	public ConfigData configData() {
		return null;
	}

	@Override
	public PasswordCheck passwordCheck() {
		return null;
	}

	@Override
	public PasswordLevel passwordLevel() {
		return null;
	}

	@Override
	public String workstationId() {
		// Like the other payment-detail fields, this is null when the result has no payment
		// details.
		if (result.paymentDetails() != null) {
			return result.paymentDetails().workstationId();
		} else {
			return null;
		}
	}
}
