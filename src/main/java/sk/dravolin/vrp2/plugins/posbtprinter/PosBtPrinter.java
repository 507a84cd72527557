/*
 * Prints closures, receipts, Kverkom receipts and a test page on a paired Bluetooth thermal
 * printer. Each public print method deserializes its JSON input with the shared ObjectMapper,
 * wraps the DTO in a PrintDomain and passes it to performPrint. performPrint checks Bluetooth,
 * picks the device profile by printer name and drives PrintDriver through open, setup, content,
 * feed and cut. Failures surface as PosPrintException, carrying a localized message from the
 * Context given to the constructor.
 */
package sk.dravolin.vrp2.plugins.posbtprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.Set;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import sk.dravolin.vrp2.plugins.posbtprinter.StringResources.string;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.cashregister.CashRegisterDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ClosureType;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptTypeNameDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.kverkom.KverkomReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;
import sk.dravolin.vrp2.plugins.posbtprinter.print.device.DevicePosCodes;
import sk.dravolin.vrp2.plugins.posbtprinter.print.device.PrintDevice;
import sk.dravolin.vrp2.plugins.posbtprinter.print.device.PrintDeviceFactory;
import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomain;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure.PrintClosure;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.kverkom.PrintKverkomReceipt;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt.PrintReceipt;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.test.CPrintTest;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PosBtPrinter {

    private final Context context;
    /**
     * Shared by all instances. The static block runs once before any use, so serialization does
     * not fail on beans that have no properties; deserialization settings stay at their defaults.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    public PosBtPrinter(Context context) {
        this.context = context;
    }

    /**
     * Turns a false return from PrintDriver.execute into the generic print error, so a failed step
     * stops the job.
     */
    private void execute() throws PosPrintException {
        if (!PrintDriver.execute()) {
            throw new PosPrintException(this.context.getString(string.error_print_generic));
        }
    }

    /**
     * Either returns true or throws; a missing adapter and a disabled adapter each give their own
     * message.
     */
    private boolean isBluetoothAvailable() throws PosPrintException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            throw new PosPrintException(this.context.getString(string.error_bt_no_adapter));
        }

        if (!bluetoothAdapter.isEnabled()) {
            throw new PosPrintException(this.context.getString(string.error_bt_turnom));
        }

        return true;
    }

    /**
     * The steps run in a fixed order: open the printer, begin, send the device settings, then send
     * each item with an execute after it, then three feed lines and finally the cut. isInvalid
     * goes to the PrintWriter that every item writes through.
     */
    private void performPrint(String printerName, String printerAddress, PrintDomain printDomain, boolean isInvalid) throws PosPrintException {
        if (!isBluetoothAvailable())
            return;

        PrintDevice device = PrintDeviceFactory.getDevice(printerName);
        PrintWriter printWriter = new PrintWriter(device, isInvalid);

        // The connection uses the device profile's pairing name, not the name the caller gave,
        // together with the caller's address.
        PrintDriver.openPrinter(device.pairingName(), printerAddress);

        PrintDriver.begin();
        // This first execute goes straight to the driver, so a failure here raises no error,
        // unlike the checked execute() calls after it.
        PrintDriver.execute();

        if (device.settings() != null) {
            PrintDriver.importData(device.settings());
            execute();
        }

        for (PrintDomainItem item : printDomain.preparePrintData()) {
            try {
                // This unreachable throw keeps the IOException catch legal whatever item.print
                // declares. An IOException while printing becomes the generic print error and
                // stops the remaining items.
                if (false) {
                    throw (IOException) null;
                }
                item.print(printWriter);
                execute();
            } catch (IOException e) {
                throw new PosPrintException(this.context.getString(string.error_print_generic));
            }
        }

        PrintDriver.importData(DevicePosCodes.FEED_LINES_3);
        execute();

        // Devices without a cut sequence skip this step. The cut's execute is sent directly to the
        // driver, so a failure here raises no error.
        if (device.cut() != null) {
            PrintDriver.importData(device.cut());
            PrintDriver.execute();
        }
    }

    public Set<BluetoothDevice> getBtDevices() throws PosPrintException {
        if (!isBluetoothAvailable())
            return null;

        // Only devices that are already bonded are returned. A null or empty set becomes the
        // no-device error, so a returned set is never empty.
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        if (bondedDevices == null || bondedDevices.isEmpty()) {
            throw new PosPrintException(this.context.getString(string.error_bt_no_device));
        }

        return bondedDevices;
    }

    public void printClosure(String closureBase64, String closureType, String printerName, String printerAddress, Context context) throws PosPrintException, IOException {
        // The Base64 payload is decoded and read as text in the platform default charset before
        // JSON parsing.
        String stringObject = new String(Base64.decode(closureBase64, Base64.DEFAULT));

        ClosureDto closure = objectMapper.readValue(stringObject, ClosureDto.class);

        // closureType must equal a ClosureType constant name exactly; any other value makes
        // valueOf throw IllegalArgumentException.
        PrintClosure printClosure = new PrintClosure(closure, ClosureType.valueOf(closureType));
        this.performPrint(printerName, printerAddress, printClosure, false);
    }

    public void printKverkomReceipt(String jsonObject, String printerName, String printerAddress, Context context) throws PosPrintException, IOException {
        KverkomReceiptDto receipt = objectMapper.readValue(jsonObject, KverkomReceiptDto.class);

        PrintKverkomReceipt printKverkomReceipt = new PrintKverkomReceipt(receipt);
        this.performPrint(printerName, printerAddress, printKverkomReceipt, false);
    }

    public void printReceipt(String jsonObject, String jsonObjectCashRegister, String printerName, String printerAddress, boolean newReceipt, Context context) throws PosPrintException, IOException {
        ReceiptDto receipt = objectMapper.readValue(jsonObject, ReceiptDto.class);
        CashRegisterDto cashRegister = objectMapper.readValue(jsonObjectCashRegister, CashRegisterDto.class);

        PrintReceipt printReceipt = new PrintReceipt(receipt, cashRegister, newReceipt);
        // Only receipts whose type name is INVALID print in invalid mode; newReceipt goes to
        // PrintReceipt unchanged.
        this.performPrint(printerName, printerAddress, printReceipt, receipt.getReceiptTypeName().equals(ReceiptTypeNameDto.INVALID));
    }

    public void printTest(String printerName, String printerAddress, Context context) throws PosPrintException {
        CPrintTest printTest = new CPrintTest(printerName);
        this.performPrint(printerName, printerAddress, printTest, false);
    }
}
