/*
 * Holds a layout resource identifier as a static field inside a nested layout class that cannot be
 * instantiated.
 */
package sk.dravolin.vrp2.plugins.paymentterminal;

public final class Resources {

    private Resources() {}

    public static final class layout {
        public static int activity_csob_payment = 2131492893;
        private layout() {}
    }
}
