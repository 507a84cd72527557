/*
 * Static wrapper around the PrinterConnection library for a Bluetooth printer. begin initializes
 * the connection, openPrinter picks a bonded device and connects to it, importData and
 * printByteData pass bytes on, execute delegates to PrinterConnection.run, and close disconnects.
 * All connection state lives inside PrinterConnection; this class keeps none of its own.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import btprinter.PrinterConnection;

import java.util.Set;

import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;

public class PrintDriver {

    public static void begin() {
        PrinterConnection.initialize();
    }

    public static void close() {
        // Disconnects only when PrinterConnection reports a live connection, so close can be
        // called repeatedly or before any connect.
        if (PrinterConnection.isConnected()){
            PrinterConnection.disconnect();
        }
    }

    public static boolean execute() {
        return PrinterConnection.run();
    }

    public static void importData(byte[] data) {
        // A null array is ignored; otherwise the whole array is written, with its full length as
        // the count.
        if (null != data) {
            PrinterConnection.write(data, data.length);
        }
    }

    public static void openPrinter(String namePrinter, String addrPrinter) throws PosPrintException {
        BluetoothDevice mmDevicePrinter = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        // Fails early when the adapter reports no bonded devices, before any name or address
        // matching.
        if (devices == null || devices.isEmpty()) {
            throw new PosPrintException("V zozname spárovaných zariadení sa nenašlo žiadne spárované zariadenie.");
        }
        // A given address wins over the name and must match exactly. Without one, any bonded
        // device whose name contains namePrinter matches. Neither loop breaks, so when several
        // devices match, the last one in iteration order is used.
        if (addrPrinter != null) {
            for (BluetoothDevice device : devices) {
                if (device.getAddress().equals(addrPrinter)) {
                    mmDevicePrinter = device;
                }
            }
        } else {
            for (BluetoothDevice device : devices) {
                String deviceName = device.getName();
                // Devices without a name are skipped rather than matched.
                if (deviceName != null && deviceName.contains(namePrinter)) {
                    mmDevicePrinter = device;
                }
            }
        }
        if (mmDevicePrinter == null) {
            throw new PosPrintException("V zozname spárovaných zariadení sa nenašla požadovaná tlačiareň. " +
                    "Skontrolujte nastavenia v časti Nastavenia tlače.");
        }
        // close from previous open device
        close();
        try {
            // Pauses one second after the previous connection is closed. An interrupt is only
            // logged, and the connect attempt still follows.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // On a failed connect, close runs before the exception, so a connection PrinterConnection
        // still reports is dropped.
        if (!PrinterConnection.connect(mmDevicePrinter.getAddress())) {
            close();
            throw new PosPrintException("Nepodarilo sa pripojiť na tlačiareň. Skontrolujte, či je zariadenie zapnuté.");
        }
    }

    public static void printByteData(byte[] bytes) {
        PrinterConnection.printBytes(bytes);
    }
}
