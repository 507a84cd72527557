/*
 * Holds integer resource IDs for the printer plugin's error messages, which are passed to
 * Context.getString. Each value must be a valid string resource ID in the app, or the lookup
 * throws.
 */
package sk.dravolin.vrp2.plugins.posbtprinter;

public final class StringResources {
    private StringResources() {
    }

    public static final class string {
        private string() {
        }

        public static int error_bad_format = 2131886151;
        public static int error_bt_no_adapter = 2131886152;
        public static int error_bt_no_device = 2131886153;
        public static int error_bt_no_permissions = 2131886154;
        public static int error_bt_turnom = 2131886155;
        public static int error_deserialize = 2131886156;
        public static int error_not_implemented = 2131886158;
        public static int error_print_generic = 2131886159;
    }
}
