package sk.dravolin.vrp2.plugins.posbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import host.Phone;
import host.Printers;
import sk.dravolin.vrp.v2.R;
import sk.dravolin.vrp2.MainActivity;

/** The five print jobs as the web UI calls them through the bridge, on the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosBtPrinterPluginTest {

    private static final String[] BLUETOOTH = { Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN };
    private static final String POS = "{\"thermalPrinterType\":\"pos_5802dd\",\"thermalPrinterAddress\":\"00:11:22:33:44:01\"}";

    @Rule
    public TemporaryFolder out = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        System.setProperty("printer.out", out.getRoot().getPath());
        Printers.lastOutput = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Printers.prepare(new JSONObject());
    }

    @Test
    public void getBtDevicesAsksForBluetoothThenListsThePairedPrinters() throws Exception {
        assertNull(call("getBtDevices", "{}"));
        answerPrompt(true);
        assertEquals("resolve {\"devices\":\"[{\\\"name\\\":\\\"KML-58\\\",\\\"address\\\":\\\"00:11:22:33:44:01\\\"},"
                + "{\\\"name\\\":\\\"Star Micronics\\\",\\\"address\\\":\\\"00:11:22:33:44:02\\\"}]\"}", outcome.get());
    }

    @Test
    public void printTestPrintsTheTestPageOnThePrinterAtTheAddress() throws Exception {
        grant();
        assertEquals("resolve {}", call("printTest", POS));
        String paper = printed();
        assertTrue(paper, paper.contains(" | Tlačiareň:            POS-5802DD"));
        assertTrue(paper, paper.contains(" | Kŕdeľ šťastných ďatlov učí koňa"));
        assertTrue(paper, paper.contains("[image 304x220: QR https://www.dravolin.sk]"));
    }

    @Test
    public void printReceiptPrintsItemsPaymentsVatAndTheQrCode() throws Exception {
        grant();
        assertEquals("resolve {}", call("printReceipt", example("printReceipt")));
        String paper = printed();
        assertTrue(paper, paper.contains("B|            POKLADNIČNÝ DOKLAD Č. 0042"));
        assertTrue(paper, paper.contains(" | 1x                    8,90 €  23 %        8,90 €"));
        assertTrue(paper, paper.contains(" | CZK             SUMA: 75,00       KURZ: 25,00000"));
        assertTrue(paper, paper.contains(" | SPOLU        16,91 €        2,29 €       19,20 €"));
        assertTrue(paper, paper.contains(": QR O-7C2E1B0A9D3F4E5A8B6C7D8E9F0A1B2C]"));
    }

    @Test
    public void printKverkomReceiptPrintsTheTransaction() throws Exception {
        grant();
        assertEquals("resolve {}", call("printKverkomReceipt", example("printKverkomReceipt")));
        String paper = printed();
        assertTrue(paper, paper.contains("B| QR-2026-000123"));
        assertTrue(paper, paper.contains("B| 19,20 €"));
    }

    @Test
    public void printClosureDecodesTheBase64ClosureAndPrintsTheTotals() throws Exception {
        grant();
        assertEquals("resolve {}", call("printClosure", example("printClosure")));
        String paper = printed();
        assertTrue(paper, paper.contains("B|              Intervalová uzávierka"));
        assertTrue(paper, paper.contains(" | Kumulovaný obrat:                    15 230,40 €"));
        assertTrue(paper, paper.contains(" | SPOLU       151,08 €       22,92 €      174,00 €"));
    }

    @Test
    public void bluetoothAndPairingMistakesAreRejectedWithTheirMessages() throws Exception {
        grant();
        Printers.prepare(new JSONObject("{\"bluetooth\":\"off\"}"));
        assertEquals("reject " + activity.getString(R.string.error_bt_turnom), call("getBtDevices", "{}"));
        Printers.prepare(new JSONObject("{\"printers\":[]}"));
        assertEquals("reject " + activity.getString(R.string.error_bt_no_device), call("getBtDevices", "{}"));
        assertEquals("reject V zozname spárovaných zariadení sa nenašlo žiadne spárované zariadenie.", call("printTest", POS));
        Printers.prepare(new JSONObject("{\"printers\":[\"star_smt300i\"]}"));
        assertTrue(call("printTest", POS).startsWith("reject V zozname spárovaných zariadení sa nenašla požadovaná tlačiareň."));
        assertNull(Printers.lastOutput);
        // Without an address the printer is found by its model's pairing name.
        Printers.prepare(new JSONObject());
        assertEquals("resolve {}", call("printTest", "{\"thermalPrinterType\":\"star_smt300i\"}"));
        assertTrue(Printers.lastOutput.getName().endsWith("Star_Micronics.txt"));
    }

    @Test
    public void badInputIsRejectedBeforeAnythingIsPrinted() throws Exception {
        grant();
        String badFormat = "reject " + activity.getString(R.string.error_bad_format);
        assertEquals(badFormat, call("printReceipt", example("printReceipt").replace("2026-12-17T09:30:00.000+00:00", "yesterday")));
        assertEquals("reject " + activity.getString(R.string.error_print_generic),
                call("printClosure", example("printClosure").replace("CLOSURE_INTERVAL", "CLOSURE_DAILY")));
        assertEquals("reject Nepodarilo sa identifikovať zariadenie pre tlač: epson_tm20",
                call("printTest", POS.replace("pos_5802dd", "epson_tm20")));
        assertNull(Printers.lastOutput);
    }

    @Test
    public void refusedPermissionRejectsTheCall() throws Exception {
        assertNull(call("printTest", POS));
        answerPrompt(false);
        assertEquals("reject " + activity.getString(R.string.error_bt_no_permissions), outcome.get());
        assertNull(Printers.lastOutput);
    }

    private final AtomicReference<String> outcome = new AtomicReference<>();

    /** Calls the plugin method as the bridge does; returns the outcome, or null while a prompt is open. */
    private String call(String method, String options) throws Exception {
        outcome.set(null);
        activity.getBridge().callPluginMethod("PosBtPrinter", Phone.call(method, new JSObject(options), outcome));
        // Capacitor runs plugin methods on its own thread: let it finish the call first.
        ShadowLooper.getAllLoopers().stream().filter(l -> l.getThread().getName().equals("CapacitorPlugins")).forEach(l -> shadowOf(l).idle());
        shadowOf(Looper.getMainLooper()).idle();
        return outcome.get();
    }

    private void answerPrompt(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BLUETOOTH.length, request.requestedPermissions.length);
        if (grant) {
            grant();
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { result, result });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(BLUETOOTH);
    }

    /** The options of the example line (examples/printer.jsonl) that runs the job on its own. */
    private static String example(String method) throws Exception {
        for (String line : Files.readAllLines(Paths.get("examples/printer.jsonl"), StandardCharsets.UTF_8)) {
            if (line.startsWith("{")) {
                JSONObject json = new JSONObject(line);
                if (method.equals(json.getString("method")) && json.length() == 3 && json.getJSONObject("options").length() > 2) {
                    return json.getJSONObject("options").toString();
                }
            }
        }
        throw new IllegalArgumentException(method);
    }

    private static String printed() throws Exception {
        return new String(Files.readAllBytes(Printers.lastOutput.toPath()), StandardCharsets.UTF_8);
    }
}
