/*
 * Extends the sale flow for unattended terminals. The request also carries private data, made of
 * e-receipt texts and terminal display windows, plus the payment's reference number. The request
 * id and the shift number follow the same rules as the parent. After payment,
 * processDeliveryBoxOutput asks the delegate to deliver goods or services and gets the answer
 * through a DeliveryBoxProceedCallback. That callback calls back into this machine's success or
 * failure handling. The builder creates this concrete machine and stores the shift number in this
 * class's own field, which this request building reads.
 */
package eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.eReceipt.EReceiptAdditionalTextRequest;
import eu.elnerex.mapi.core.terminal.TerminalDisplayText;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceiptAdditionalText;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceiptDeviceTarget;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.RequestCardCircuitCollection;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Sale state machine for unattended terminals: adds e-receipt texts, display windows and
 * the reference number to the request and lets the delegate deliver the goods or services.
 */
public class UnattendedSaleOpiNlStateMachine extends SaleOpiNlStateMachine {

    /**
     * Each request build that has e-receipt texts appends the converted texts here. The whole list
     * is then put into private data.
     */
    private List<EReceiptAdditionalText> additionalTextList = new ArrayList<>();

    /**
     * Set from the context at the start of each getServiceRequest call.
     */
    private Payment payment;

    /**
     * A separate field from the parent's shift number. It is set by this class's builder and read
     * only in this class's getServiceRequest.
     */
    private Integer shiftNumber;

    public static class Builder extends SaleOpiNlStateMachine.Builder {

        @Override
        protected UnattendedSaleOpiNlStateMachine createConstruction() {
            // The cast in shiftNumber relies on this method returning an
            // UnattendedSaleOpiNlStateMachine.
            return new UnattendedSaleOpiNlStateMachine();
        }

        /**
         * Sets the shift number sent in the POS data.
         */
        @Override
        public Builder shiftNumber(Integer shiftNumber) {
            setUnattendedShiftNumber((UnattendedSaleOpiNlStateMachine)construction, shiftNumber);
            return this;
        }
    }

    static void setUnattendedShiftNumber(UnattendedSaleOpiNlStateMachine unattendedSaleOPINlStateMachine, Integer shiftNumber) {
        unattendedSaleOPINlStateMachine.shiftNumber = shiftNumber;
    }

    /**
     * Each request becomes an Information text aimed at the e-receipt server device target. It
     * keeps its text and takes the processing step from its placement's value. Texts are appended
     * in input order.
     */
    private void convertEReceiptAdditionalTextRequests(List<EReceiptAdditionalTextRequest> additionalTextRequests) {
        for(EReceiptAdditionalTextRequest additionalTextRequest: additionalTextRequests) {
            EReceiptAdditionalText additionalText = EReceiptAdditionalText.builder().
                    text(additionalTextRequest.text()).
                    type("Information").
                    deviceTarget(new EReceiptDeviceTarget(DeviceTarget.E_RECEIPT_SERVER, "1")).
                    processingStep(additionalTextRequest.eReceiptTextPlacement().value).
                    build();
            this.additionalTextList.add(additionalText);
        }
    }

    /**
     * Maps a display text to a Window made of its window's description and its display lines.
     */
    public static Window toWindow(TerminalDisplayText terminalDisplayText) {
        return buildWindow(terminalDisplayText);
    }

    private static Window buildWindow(TerminalDisplayText terminalDisplayText) {
        return new Window(
                terminalDisplayText.terminalDisplayTextWindow().description(),
                terminalDisplayText.displayLines()
        );
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {

        // The payment is kept in the field. Later steps read it through both the field and
        // context.payment().
        this.payment = context.payment();
        Money money = payment.amount();

        // Build the additional objects
        PrivateData.PrivateDataBuilder privateDataBuilder = PrivateData.builder();
        CardServiceRequest.CardServiceRequestBuilder<?, ?> builder = CardServiceRequest.builder();

        PosData posData = context.posData();

        // Complete the posData object
        if (shiftNumber != null) { posData.shiftNumber(String.valueOf(shiftNumber)); }

        posData.merchantReference(context.payment().merchantReference());

        // Only a null approval code is skipped here, so any non-null value is written.
        if (payment.approvalCode() != null) { posData.approvalCode(payment.approvalCode()); }

        // Texts are converted only for a non-empty list. Private data is still built and sent when
        // neither texts nor windows were added.
        if (payment.eReceiptAdditionalTextRequests() != null && !payment.eReceiptAdditionalTextRequests().isEmpty()) {
            convertEReceiptAdditionalTextRequests(payment.eReceiptAdditionalTextRequests());
            privateDataBuilder.additionalText(additionalTextList);
        }

        // Build display windows
        if (context().terminal().terminalDisplayText() != null) {
            // Each terminal display text is mapped through TerminalWindowMapper, keeping list
            // order. The resulting windows become the private data's windows.
            List<Window> windows = context().terminal().terminalDisplayText().stream().
                    map(new TerminalWindowMapper()).
                    collect(Collectors.toList());
            privateDataBuilder.window(windows);
        }

        // Sent only when both the collection request and its circuit list exist.
        if (payment.cardCircuitCollectionRequest() != null && payment.cardCircuitCollectionRequest().cardCircuits() != null) {
            builder.requestCardCircuitCollection(new RequestCardCircuitCollection(payment.cardCircuitCollectionRequest().cardCircuits()));
        }

        // Build the CardServiceRequest object
        return builder.requestType(RequestType.CARD_PAYMENT.value()).
                totalAmount(new TotalAmount(money.currency().getCurrencyCode(), money.value())).
                requestId(
                        (payment.requestId() != null && payment.requestId().length() > 0) ? payment.requestId() : String.valueOf(
                                new Random().nextInt(Integer.MAX_VALUE)
                        )
                ).
                workstationId(context().workstationId()).
                privateData(privateDataBuilder.build()).
                referenceNumber(payment.referenceNumber()).
                posData(posData).
                build();
    }

    @Override
    public void processDeliveryBoxOutput() {
        // The delegate may answer later through the callback. proceed(true) leads to
        // handleSuccessDeviceResponse and proceed(false) to handleFailureDeviceResponse.
        context().delegate().onDeliverGoodsOrServices(new DeliveryBoxProceedCallback(this));
    }
}
