/*
 * A base class that gives vendor terminals access to their plugin and a check for whether another
 * app is installed.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal;

import android.content.pm.PackageManager;

import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalPlugin;

public class AbstractPaymentTerminal {
    private PaymentTerminalPlugin plugin;
    protected static final String PAYMENT_CALLBACK = "paymentCallback";

    public AbstractPaymentTerminal(PaymentTerminalPlugin plugin) {
        this.plugin = plugin;
    }

    public PaymentTerminalPlugin getPlugin() {
        return plugin;
    }

    /**
     * Asks the package manager for the app's info; a NameNotFoundException means the package is
     * absent, so the method returns false.
     */
    protected boolean isAppInstalled(String packageName) {
        try {
            plugin.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
