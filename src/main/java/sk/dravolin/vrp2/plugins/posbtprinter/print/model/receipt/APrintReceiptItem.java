/*
 * Base for receipt print items. It gives fixed column widths, chosen by printer line length, for
 * item rows, total rows, VAT rows and payment rows.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;

public abstract class APrintReceiptItem implements PrintDomainItem {

    /**
     * Each layout's widths add up to the line: 14+14+6+14 = 48 and 13+12+4+13 = 42. Any other
     * length gets the 32-character split 9+9+4+10.
     */
    public final int[] getItemsCols(final int lineLength) {

        if (48 == lineLength) {
            return new int[]{14, 14, 6, 14};
        } else if (42 == lineLength) {
            return new int[]{13, 12, 4, 13};
        }

        return new int[]{9, 9, 4, 10};
    }

    /**
     * As in the other width tables, any length other than 48 or 42 falls back to 15+17 = 32.
     */
    public final int[] getTotalCols(final int lineLength) {

        if (48 == lineLength) {
            return new int[]{24, 24};
        } else if (42 == lineLength) {
            return new int[]{21, 21};
        }

        return new int[]{15, 17};
    }

    public final int[] getVatCols(final int lineLength) {

        if (48 == lineLength) {
            return new int[]{6, 14, 14, 14};
        } else if (42 == lineLength) {
            return new int[]{6, 12, 12, 12};
        }

        return new int[]{6, 9, 8, 9};
    }

    public final int[] getPaymentCols(final int lineLength) {

        if (48 == lineLength) {
            return new int[]{6, 21, 21};
        } else if (42 == lineLength) {
            return new int[]{6, 18, 18};
        }

        return new int[]{6, 13, 13};
    }
}
