/*
 * A mutable pair of merchant and customer receipts, either of which may be null. Both fields can
 * be changed through setters. equals, hashCode and toString are all built from the two receipts,
 * so two responses holding equal receipts are equal.
 */
package app.payment;

import cz.mivebex.orchestrator.api.Receipt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RetrieveLastTicketResponse {
    private Receipt merchantReceipt;
    private Receipt customerReceipt;

    public final Receipt getCustomerReceipt() {
        return this.customerReceipt;
    }

    public final Receipt getMerchantReceipt() {
        return this.merchantReceipt;
    }

    public final void setCustomerReceipt(Receipt customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    public final void setMerchantReceipt(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    public RetrieveLastTicketResponse(Receipt merchantReceipt, Receipt customerReceipt) {
        this.merchantReceipt = merchantReceipt;
        this.customerReceipt = customerReceipt;
    }

    // Bits of mask select which arguments fall back to null
    public RetrieveLastTicketResponse(Receipt merchantReceipt, Receipt customerReceipt, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 keeps customerReceipt and drops merchantReceipt, while mask 2 keeps
        // merchantReceipt and drops customerReceipt.
        this((mask & 1) != 0 ? null : merchantReceipt, (mask & 2) != 0 ? null : customerReceipt);
    }

    public RetrieveLastTicketResponse() {
        // Mask 3 sets both bits, so this constructor yields a response with no receipts.
        this(null, null, 3, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RetrieveLastTicketResponse)) {
            return false;
        } else {
            RetrieveLastTicketResponse response = (RetrieveLastTicketResponse)other;
            if (!Intrinsics.areEqual(this.merchantReceipt, response.merchantReceipt)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.customerReceipt, response.customerReceipt);
            }
        }
    }

    @Override
    public int hashCode() {
        Receipt receipt = this.merchantReceipt;
        // The hash is 31 times the merchant hash plus the customer hash, with a null receipt
        // counting as 0, so two empty responses both hash to 0. Because the setters change these
        // fields, the hash changes whenever a receipt is replaced.
        int result = (receipt == null ? 0 : receipt.hashCode()) * 31;
        receipt = this.customerReceipt;
        return result + (receipt == null ? 0 : receipt.hashCode());
    }

    @Override
    public String toString() {
        return "RetrieveLastTicketResponse(merchantReceipt=" + this.merchantReceipt + ", customerReceipt=" + this.customerReceipt + ")";
    }
}
