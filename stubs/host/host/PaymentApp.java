/*
 * Stand-in for the ČSOB payment app on the phone (package sk.csob.phonepos, another app): it is
 * installed, has the activity that answers eu.ccv.payment.action.SHOW_PAYMENT, and offers
 * com.rubean.sandbox.phonepos.services.HiddenAppFacadeService, a Messenger service that registers
 * its clients and answers MSG_GET_STATUS with the status it is set to (0, operational, unless the
 * input line says otherwise with "paymentAppStatus"; "installed": false removes the app for the line). It serves its OPI-DE terminal (the stand-in
 * OpiDeTerminal) at localhost:20002, where the app's PaymentProcessor looks for it.
 */
package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class PaymentApp {
    public static final String PACKAGE = "sk.csob.phonepos";
    static final String SHOW_PAYMENT = "eu.ccv.payment.action.SHOW_PAYMENT";
    static final String FACADE = "com.rubean.sandbox.phonepos.services.HiddenAppFacadeService";
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_GET_STATUS = 3;

    static final int TERMINAL_PORT = 20002;
    private static OpiDeTerminal terminal;

    /** The status the facade reports; set from each input line. */
    public static volatile int status = 0;

    private PaymentApp() {
    }

    /** Installs the app: its package, its payment screen and its facade service. */
    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName screen = new ComponentName(PACKAGE, PACKAGE + ".PaymentActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(SHOW_PAYMENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
        ComponentName facade = new ComponentName(PACKAGE, FACADE);
        Intent bind = new Intent().setComponent(facade);
        IBinder binder = Robolectric.buildService(HiddenAppFacadeService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, facade, binder);
        if (terminal == null) {
            terminal = new OpiDeTerminal(TERMINAL_PORT);
            try {
                terminal.start();
            } catch (IOException e) {
                // another sandbox of this JVM serves it already
                System.err.println("OPI-DE terminal: port " + TERMINAL_PORT + " taken: " + e);
            }
        }
    }

    /**
     * Before each input line: the status the facade reports ("paymentAppStatus", else operational),
     * and the app removed for the line when it says "installed": false.
     */
    static void prepare(Application app, JSONObject line) {
        status = line.optInt("paymentAppStatus", 0);
        boolean installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE) != null;
        if (!line.optBoolean("installed", true) && installed) {
            shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        } else if (line.optBoolean("installed", true) && !installed) {
            install(app);
        }
    }

    /** The facade: a Messenger on the main looper. */
    public static class HiddenAppFacadeService extends Service {
        private final List<Messenger> clients = new ArrayList<>();
        private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_REGISTER_CLIENT:
                            clients.add(msg.replyTo);
                            break;
                        case MSG_UNREGISTER_CLIENT:
                            clients.remove(msg.replyTo);
                            break;
                        case MSG_GET_STATUS:
                            if (clients.contains(msg.replyTo)) {
                                msg.replyTo.send(Message.obtain(null, MSG_GET_STATUS, status, 0));
                            }
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                } catch (RemoteException e) {
                    clients.remove(msg.replyTo);
                }
            }
        });

        @Override
        public IBinder onBind(Intent intent) {
            return messenger.getBinder();
        }
    }
}
