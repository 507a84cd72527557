/*
 * The contract every vendor terminal fulfils: checkout starts a payment for an amount, and
 * paymentCallback turns the finished result into a transaction id or throws.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal;

import com.getcapacitor.PluginCall;

import app.activity.ActivityResult;

import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalException;

public interface PaymentTerminal {

    void checkout(PluginCall call, String total) throws PaymentTerminalException;

    String paymentCallback(PluginCall call, ActivityResult result) throws PaymentTerminalException;
}
