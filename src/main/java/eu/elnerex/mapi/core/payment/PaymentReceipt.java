/*
 * Holds receipt content for printing or journaling: formatted text lines, a signature byte array,
 * a logo, a barcode and a printing-required flag. Instances come from the public constructor or
 * from PaymentReceiptBuilder, whose build passes every field not yet set as null. Readers can use
 * getters that hand out the stored list and array, or accessors that return a read-only list view
 * or a copy of the signature.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.payment.receipt.Barcode;
import eu.elnerex.mapi.core.payment.receipt.Logo;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentReceipt {


    private List<TextLine> formattedTextLines;
    private byte[] signature;
    private Logo   logo;
    private Barcode barcode;
    private Boolean printingRequired;

    private PaymentReceipt() {
    }


    private PaymentReceipt(List<TextLine> formattedTextLines, byte[] signature) {
        this.formattedTextLines = formattedTextLines;
        this.signature = signature;
    }

    /**
     * Stores the list and array references as given. Neither is copied, so later changes by the
     * caller show through in the receipt.
     */
    public PaymentReceipt(List<TextLine> formattedTextLines, byte[] signature, Logo logo, Barcode barcode, Boolean printingRequired) {
        this.formattedTextLines = formattedTextLines;
        this.signature = signature;
        this.logo = logo;
        this.barcode = barcode;
        this.printingRequired = printingRequired;
    }

    public static PaymentReceiptBuilder builder() {
        return new PaymentReceiptBuilder();
    }


    /**
     * Returns a read-only view over the stored list. A null list stays null rather than becoming
     * empty.
     */
    public List<TextLine> formattedTextLines() {
        return formattedTextLines != null ? Collections.unmodifiableList(formattedTextLines) : null;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    /**
     * Unlike formattedTextLines(), returns the stored list itself, so changes made through it
     * reach this receipt.
     */
    public List<TextLine> getFormattedTextLines() {
        return formattedTextLines;
    }

    public Logo getLogo() {
        return logo;
    }

    public Boolean getPrintingRequired() {
        return printingRequired;
    }

    /**
     * Returns the stored array itself; signature() hands out a copy instead.
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Maps each TextLine to its text and drops the formatting. It iterates formattedTextLines
     * directly, so the list must be set; toString depends on the same condition.
     */
    public List<String> plainTextLines() {
        List<String> lines = new ArrayList<>();
        for (TextLine line : formattedTextLines) {
            lines.add(line.text());
        }
        return lines;
    }


    /**
     * Copies the array so callers cannot alter the receipt's signature; null passes through
     * unchanged.
     */
    public byte[] signature() {
        return signature != null ? Arrays.copyOf(signature, signature.length) : signature;
    }

    @Override
    public String toString() {
        return "PaymentReceipt{" +
                "lines=" + plainTextLines() +
                ", customerSignature=" + Arrays.toString(signature) +
                '}';
    }

    public static class PaymentReceiptBuilder {
        private List<TextLine> formattedTextLines;
        private byte[] signature;
        private Logo logo;
        private Barcode barcode;
        private Boolean printingRequired;

        /**
         * Package-private, so code outside the package reaches the builder through
         * PaymentReceipt.builder().
         */
        PaymentReceiptBuilder() {
        }

        public PaymentReceipt.PaymentReceiptBuilder barcode(Barcode barcode) {
            this.barcode = barcode;
            return this;
        }

        /**
         * Fields never set go through as null, so build() on a fresh builder gives a receipt with
         * every field null.
         */
        public PaymentReceipt build() {
            return new PaymentReceipt(this.formattedTextLines, this.signature, this.logo, this.barcode, this.printingRequired);
        }

        public PaymentReceipt.PaymentReceiptBuilder formattedTextLines(List<TextLine> formattedTextLines) {
            this.formattedTextLines = formattedTextLines;
            return this;
        }

        public PaymentReceipt.PaymentReceiptBuilder logo(Logo logo) {
            this.logo = logo;
            return this;
        }

        /**
         * Wraps each string in a TextLine with SINGLE for both formatting slots; for example, the
         * list "A","B" yields two SINGLE/SINGLE lines. It replaces whatever formattedTextLines set
         * earlier, so whichever of the two methods is called last wins.
         */
        public PaymentReceipt.PaymentReceiptBuilder plainTextLines(List<String> texts) {
            List<TextLine> lines = new ArrayList<>();
            for (String text : texts) {
                lines.add(new TextLine(text, TextlineFormatting.SINGLE, TextlineFormatting.SINGLE));
            }
            this.formattedTextLines = lines;
            return this;
        }

        public PaymentReceipt.PaymentReceiptBuilder printingRequired(Boolean printingRequired) {
            this.printingRequired = printingRequired;
            return this;
        }

        public PaymentReceipt.PaymentReceiptBuilder signature(byte[] signature) {
            this.signature = signature;
            return this;
        }

        /**
         * Prints the signature bytes through Arrays.toString and every other field through its own
         * toString.
         */
        public String toString() {
            return "PaymentReceipt.PaymentReceiptBuilder(formattedTextLines=" + this.formattedTextLines + ", signature=" + java.util.Arrays.toString(this.signature) + ", logo=" + this.logo + ", barcode=" + this.barcode + ", printingRequired=" + this.printingRequired + ")";
        }
    }
}
