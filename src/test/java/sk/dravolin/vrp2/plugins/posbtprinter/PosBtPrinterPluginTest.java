/*
 * Calls each PosBtPrinter method as the web UI does, through host.Phone, and checks the resolve or
 * reject text and, for print jobs, the file Printers.lastOutput points to. Options mostly come
 * from examples/printer.jsonl, and the keys argument adds the Bluetooth, permission and pairing
 * state. Each test gets its own output folder and a fresh activity.
 */
package sk.dravolin.vrp2.plugins.posbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.getcapacitor.BridgeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.Phone;
import host.Printers;
import sk.dravolin.vrp.v2.R;

/** The five print jobs as the web UI calls them through the bridge, on the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosBtPrinterPluginTest {

    /**
     * Just a printer type and an address, which is enough for printTest.
     */
    private static final String POS = "{\"thermalPrinterType\":\"pos_5802dd\",\"thermalPrinterAddress\":\"00:11:22:33:44:01\"}";

    @Rule
    public TemporaryFolder out = new TemporaryFolder();

    private final Phone phone = new Phone();
    private BridgeActivity main;

    @Before
    public void launch() throws Exception {
        // Set before launch so printer output lands in this test's temporary folder.
        System.setProperty("printer.out", out.getRoot().getPath());
        // lastOutput is static and outlives a test, so it is cleared here for the assertNull
        // checks.
        Printers.lastOutput = null;
        main = phone.launch();
    }

    @Test
    public void getBtDevicesAsksForBluetoothThenListsThePairedPrinters() throws Exception {
        // devices holds the array as a JSON string, hence the doubly escaped quotes.
        assertEquals("resolve {\"devices\":\"[{\\\"name\\\":\\\"KML-58\\\",\\\"address\\\":\\\"00:11:22:33:44:01\\\"},"
                + "{\\\"name\\\":\\\"Star Micronics\\\",\\\"address\\\":\\\"00:11:22:33:44:02\\\"}]\"}", call("getBtDevices", "{}", ""));
        // The call asked for a permission before listing the printers.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void printTestPrintsTheTestPageOnThePrinterAtTheAddress() throws Exception {
        assertEquals("resolve {}", call("printTest", POS, ""));
        String paper = printed();
        assertTrue(paper, paper.contains(" | Tlačiareň:            POS-5802DD"));
        assertTrue(paper, paper.contains(" | Kŕdeľ šťastných ďatlov učí koňa"));
        assertTrue(paper, paper.contains("[image 304x220: QR https://www.dravolin.sk]"));
    }

    @Test
    public void printReceiptPrintsItemsPaymentsVatAndTheQrCode() throws Exception {
        assertEquals("resolve {}", call("printReceipt", example("printReceipt"), ""));
        String paper = printed();
        assertTrue(paper, paper.contains("B|            POKLADNIČNÝ DOKLAD Č. 0042"));
        assertTrue(paper, paper.contains(" | 1x                    8,90 €  23 %        8,90 €"));
        assertTrue(paper, paper.contains(" | CZK             SUMA: 75,00       KURZ: 25,00000"));
        // 16,91 € plus 2,29 € gives the 19,20 € total, and amounts use a decimal comma.
        assertTrue(paper, paper.contains(" | SPOLU        16,91 €        2,29 €       19,20 €"));
        assertTrue(paper, paper.contains(": QR O-7C2E1B0A9D3F4E5A8B6C7D8E9F0A1B2C]"));
    }

    @Test
    public void printKverkomReceiptPrintsTheTransaction() throws Exception {
        assertEquals("resolve {}", call("printKverkomReceipt", example("printKverkomReceipt"), ""));
        String paper = printed();
        assertTrue(paper, paper.contains("B| QR-2026-000123"));
        assertTrue(paper, paper.contains("B| 19,20 €"));
    }

    @Test
    public void printClosureDecodesTheBase64ClosureAndPrintsTheTotals() throws Exception {
        assertEquals("resolve {}", call("printClosure", example("printClosure"), ""));
        String paper = printed();
        assertTrue(paper, paper.contains("B|              Intervalová uzávierka"));
        // Thousands are grouped with a space.
        assertTrue(paper, paper.contains(" | Kumulovaný obrat:                    15 230,40 €"));
        // 151,08 plus 22,92 gives 174,00.
        assertTrue(paper, paper.contains(" | SPOLU       151,08 €       22,92 €      174,00 €"));
    }

    @Test
    public void aWordAsLongAsTheLineIsPrintedOnItsOwnLineAndTheTextAfterItStaysInPlace() throws Exception {
        // the 58 mm printer holds 32 characters, and the address is 32 characters long
        String options = example("printReceipt").replace("Ďakujeme za nákup!", "https://www.slnecnica.sk/vernost Ďakujeme za nákup!")
                .replace("star_smt300i", "pos_5802dd").replace("00:11:22:33:44:02", "00:11:22:33:44:01");
        // The example is moved to the printer in POS and given the 32-character address before its
        // closing text.
        assertEquals("resolve {}", call("printReceipt", options, ""));
        String paper = printed();
        // The address fills a whole line, so it follows the separator alone, and the 18-character
        // thanks is centred in 32 columns with 7 spaces on each side.
        assertTrue(paper, paper.contains("-\n | https://www.slnecnica.sk/vernost\n |        Ďakujeme za nákup!       \n"));
    }

    @Test
    public void bluetoothAndPairingMistakesAreRejectedWithTheirMessages() throws Exception {
        assertEquals("reject " + main.getString(R.string.error_bt_turnom), call("getBtDevices", "{}", ",\"bluetooth\":\"off\""));
        assertEquals("reject " + main.getString(R.string.error_bt_no_device), call("getBtDevices", "{}", ",\"printers\":[]"));
        // An empty pairing list, and a list without the wanted printer, are both rejected before
        // printing, as the assertNull below confirms.
        assertEquals("reject V zozname spárovaných zariadení sa nenašlo žiadne spárované zariadenie.", call("printTest", POS, ",\"printers\":[]"));
        assertTrue(call("printTest", POS, ",\"printers\":[\"star_smt300i\"]").startsWith("reject V zozname spárovaných zariadení sa nenašla požadovaná tlačiareň."));
        assertNull(Printers.lastOutput);
        // Without an address the printer is found by its model's pairing name.
        assertEquals("resolve {}", call("printTest", "{\"thermalPrinterType\":\"star_smt300i\"}", ""));
        // The output file is named after the paired device that was found.
        assertTrue(Printers.lastOutput.getName().endsWith("Star_Micronics.txt"));
    }

    @Test
    public void badInputIsRejectedBeforeAnythingIsPrinted() throws Exception {
        // A word in place of the receipt's timestamp gives the bad-format rejection.
        assertEquals("reject " + main.getString(R.string.error_bad_format),
                call("printReceipt", example("printReceipt").replace("2026-12-17T09:30:00.000+00:00", "yesterday"), ""));
        // A daily closure type in place of the interval one gets the generic print error.
        assertEquals("reject " + main.getString(R.string.error_print_generic),
                call("printClosure", example("printClosure").replace("CLOSURE_INTERVAL", "CLOSURE_DAILY"), ""));
        // An unknown printer type is named in the message.
        assertEquals("reject Nepodarilo sa identifikovať zariadenie pre tlač: epson_tm20",
                call("printTest", POS.replace("pos_5802dd", "epson_tm20"), ""));
        assertNull(Printers.lastOutput);
    }

    @Test
    public void refusedPermissionRejectsTheCall() throws Exception {
        // The permission key makes the permission request be refused.
        assertEquals("reject " + main.getString(R.string.error_bt_no_permissions), call("printTest", POS, ",\"permission\":\"deny\""));
        assertNull(Printers.lastOutput);
    }

    /** Plays the call as the web UI makes it; keys adds what the user and the printers do (see host.Phone). */
    private String call(String method, String options, String keys) throws Exception {
        // options must be a JSON object, and keys must be empty or start with a comma.
        return phone.play(main, new JSONObject("{\"plugin\":\"PosBtPrinter\",\"method\":\"" + method + "\",\"options\":" + options + keys + "}"));
    }

    /** The options of the example line (examples/printer.jsonl) that runs the job on its own. */
    private static String example(String method) throws Exception {
        // The path is resolved against the working directory.
        for (String line : Files.readAllLines(Paths.get("examples/printer.jsonl"), StandardCharsets.UTF_8)) {
            if (line.startsWith("{")) {
                JSONObject json = new JSONObject(line);
                // The first line that fits wins: exactly three top-level keys excludes lines with
                // extra keys, and more than two options excludes lines as short as POS.
                if (method.equals(json.getString("method")) && json.length() == 3 && json.getJSONObject("options").length() > 2) {
                    return json.getJSONObject("options").toString();
                }
            }
        }
        // The exception names the method that matched no line.
        throw new IllegalArgumentException(method);
    }

    private static String printed() throws Exception {
        // Reads the last printed file as UTF-8; if nothing was printed, lastOutput is null and
        // this throws NullPointerException.
        return new String(Files.readAllBytes(Printers.lastOutput.toPath()), StandardCharsets.UTF_8);
    }
}
