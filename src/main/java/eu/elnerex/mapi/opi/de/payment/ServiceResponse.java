/*
 * Maps a terminal's service response onto typed results for the payment layer. Simple XML fills
 * the error, card-reading and terminal-state attributes, the optional Reconciliation and Terminal
 * elements, and a flat list of PrivateData entries. Most accessors scan that list and return the
 * first entry that carries the wanted piece. When none does, they fall back to an empty list, null
 * or an UNKNOWN constant. The reconciliation() method builds ReconciliationCardCircuitTotal
 * objects from the raw totals.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.PasswordCheck;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.api.response.result.ReconciliationCardCircuitTotal;
import eu.elnerex.mapi.core.api.response.result.ReconciliationResponse;
import eu.elnerex.mapi.core.api.response.result.TerminalState;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.CardCircuits;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.PaymentResultConvertible;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.stream.Collectors;

public class ServiceResponse extends Response implements PaymentResultConvertible {
    @Attribute(required = false, name = "CardReadingState")
    private String cardReadingState;

    @Attribute(required = false, name = "ElmeErrorCode")
    private String elmeErrorCode;

    @Attribute(required = false, name = "ElmeErrorText")
    private String elmeErrorText;

    @Element(name = "Reconciliation", required = false)
    private Reconciliation reconciliation;

    @Element(name = "Terminal", required = false)
    private Terminal terminal;

    @Attribute(required = false, name = "TerminalState")
    private String terminalState;

    /**
     * Inline means the PrivateData elements sit directly under the response without a wrapper.
     * Each one is parsed by the converter bound to DefaultPrivateData in XmlSerializer.
     */
    @ElementList(entry = "PrivateData", inline = true, type = DefaultPrivateData.class, required = false)
    private List<DefaultPrivateData> privateData;

    public ServiceResponse() {
        // Starting with an empty list lets the scanning loops below run over nothing instead of
        // failing on null when no entries are set.
        this.privateData = new ArrayList<>();
    }

    public static CardCircuits toCardCircuits(CardCircuit cardCircuit) {
        return CardCircuits.builder().cardCircuit(cardCircuit).build();
    }

    public List<CardCircuits> cardCircuits() {
        for (DefaultPrivateData data : privateData) {
            if (data.cardCircuitCollection() != null) {
                // Only the first entry with a card circuit collection counts, and later ones are
                // ignored. Each CardCircuit is wrapped into its own single-element CardCircuits,
                // so three circuits give a list of three.
                return data.cardCircuitCollection().cardCircuits.stream().map(ServiceResponse::toCardCircuits).collect(Collectors.toList());
            }
        }

        return Collections.emptyList();
    }

    public String cardReadingState() {
        return cardReadingState;
    }

    public ConfigData configData() {
        for (DefaultPrivateData data : privateData) {
            // Unlike the other lookups, this one selects by the entry's type string rather than by
            // a non-null field, and returns null when no GetConfigData entry exists.
            if (data.type() != null && data.type().equals("GetConfigData")) {
                return data.configData();
            }
        }

        return null;
    }

    public String elmeErrorCode() {
        return elmeErrorCode;
    }

    public String elmeErrorText() {
        return elmeErrorText;
    }

    /**
     * errorCode() and errorText() are aliases that return the same Elme attributes as the two
     * accessors above.
     */
    public String errorCode() {
        return elmeErrorCode;
    }

    public String errorText() {
        return elmeErrorText;
    }

    public List<String> oamServerApplications() {
        for (DefaultPrivateData data : privateData) {
            if (data.oamServerApplications() != null) {
                return data.oamServerApplications();
            }
        }

        return Collections.emptyList();
    }

    public PasswordCheck passwordCheck() {
        for (DefaultPrivateData data : privateData) {
            // The first entry with a non-null password check decides the result, and the raw value
            // is translated through PasswordCheck.findByValue.
            if (data.passwordCheck() != null) {
                return PasswordCheck.findByValue(data.passwordCheck());
            }
        }

        return PasswordCheck.UNKNOWN;
    }

    public PasswordLevel passwordLevel() {
        for (DefaultPrivateData data : privateData) {
            if (data.passwordLevel() != null) {
                return PasswordLevel.findByValue(data.passwordLevel());
            }
        }

        return PasswordLevel.UNKNOWN;
    }

    public ReconciliationResponse reconciliation() {
        ArrayList<ReconciliationCardCircuitTotal> reconciliationTotals = new ArrayList<>();
        ReconciliationResponse reconciliationResponse = null;
        // With no Reconciliation element the method returns null, not an empty response. With the
        // element present but holding no totals, it returns a response with an empty list.
        if (reconciliation != null) {
            for (TotalAmount totalAmount : reconciliation.totalAmount()) {
                // Currency.getInstance throws for a code it does not know, so one bad Currency
                // attribute fails the whole conversion. For example, EUR with 12.50 becomes
                // Money(12.50, EUR).
                Money totalMoney = new Money(
                        totalAmount.amount(),
                        Currency.getInstance(totalAmount.currency()));
                reconciliationTotals.add(
                        new ReconciliationCardCircuitTotal(
                                totalMoney,
                                totalAmount.cardCircuit(),
                                totalAmount.paymentType(),
                                totalAmount.numberPayments()
                        )
                );
            }
            reconciliationResponse = new ReconciliationResponse(
                    reconciliationTotals
            );
        }

        return reconciliationResponse;
    }

    public List<RequestType> requestTypes() {
        for (DefaultPrivateData data : privateData) {
            if (data.requestTypes() != null) {
                return data.requestTypes().requestTypes;
            }
        }

        return Collections.emptyList();
    }

    public String terminalId() {
        // Returns null when the response has no Terminal element.
        return terminal != null ? terminal.terminalID() : null;
    }

    public TerminalState terminalState() {
        return TerminalState.findByValue(terminalState);
    }
}
