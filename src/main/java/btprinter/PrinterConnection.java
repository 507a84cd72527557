package btprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The one Bluetooth connection to a printer: a serial port (SPP) RFCOMM socket. What is written is
 * kept in a buffer until run() sends it.
 */
public final class PrinterConnection {

    private static final String TAG = "PrinterConnection";
    /** The Serial Port Profile service. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** ESC @: resets the printer to its defaults. */
    private static final byte[] INITIALIZE = { 0x1B, 0x40 };

    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private static BluetoothSocket socket;
    private static OutputStream output;

    private PrinterConnection() {
    }

    /** Opens the RFCOMM socket to the paired device at the address; false when it cannot. */
    public static synchronized boolean connect(String address) {
        BluetoothSocket opened = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            opened = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            opened.connect();
            disconnect();
            socket = opened;
            output = opened.getOutputStream();
            buffer.reset();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot connect to " + address + ": " + e.getMessage());
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException closeError) {
                    Log.e(TAG, "Cannot close the socket: " + closeError.getMessage());
                }
            }
            return false;
        }
    }

    public static synchronized boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public static synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Cannot close the socket: " + e.getMessage());
            }
        }
        socket = null;
        output = null;
        buffer.reset();
    }

    /** Starts a new print: drops what was not sent and queues the printer reset. */
    public static synchronized void initialize() {
        buffer.reset();
        buffer.write(INITIALIZE, 0, INITIALIZE.length);
    }

    public static synchronized void write(byte[] data, int length) {
        buffer.write(data, 0, length);
    }

    public static void printBytes(byte[] bytes) {
        write(bytes, bytes.length);
    }

    /** Sends what is buffered; false when there is no connection or the send fails. */
    public static synchronized boolean run() {
        if (output == null) {
            return false;
        }
        try {
            buffer.writeTo(output);
            output.flush();
            buffer.reset();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Cannot send to the printer: " + e.getMessage());
            return false;
        }
    }
}
