package eu.elnerex.mapi.opi.core.terminal;

/**
 * The POS devices a terminal's device request addresses; toString gives the protocol name.
 */
public enum DeviceTarget {
    CASHIER_DISPLAY("CashierDisplay"),
    CUSTOMER_DISPLAY("CustomerDisplay"),
    CASHIER_KEYBOARD("CashierKeyboard"),
    PRINTER("Printer"),
    PRINTER_RECEIPT("PrinterReceipt"),
    E_JOURNAL("EJournal"),
    E_RECEIPT_SERVER("EReceiptServer");

    private final String value;

    DeviceTarget(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
