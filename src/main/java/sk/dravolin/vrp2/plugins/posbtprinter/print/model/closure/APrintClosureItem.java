/*
 * Base for closure sections that supplies column widths by printer line length.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;

abstract class APrintClosureItem implements PrintDomainItem {

    /**
     * Two-column widths: 48 gives 21+27, 42 gives 21+21, and any other length gives 17+15, which
     * is 32 characters.
     */
    int[] getTotalCols(int lineLength) {
        if (48 == lineLength) {
            return new int[]{21, 27};
        } else if (42 == lineLength) {
            return new int[]{21, 21};
        } else {
            return new int[]{17, 15};
        }
    }

    /**
     * Four columns with a fixed 6-wide rate column: 48 gives 6+14+14+14, 42 gives 6+12+12+12, and
     * otherwise 6+9+8+9, which is 32.
     */
    int[] getVatCols(int lineLength) {
        if (48 == lineLength) {
            return new int[]{6, 14, 14, 14};

        } else if (42 == lineLength) {
            return new int[]{6, 12, 12, 12};

        } else {
            return new int[]{6, 9, 8, 9};
        }
    }

}
