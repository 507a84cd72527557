/*
 * Stand-in for the Bluetooth stack's RFCOMM sockets to paired printers (host side, not app code):
 * Robolectric's ShadowBluetoothDevice hands every device one shared socket that cannot be opened
 * again once closed; this shadow gives each connection attempt its own ShadowBluetoothSocket,
 * whose output stream goes to the printer stand-in at that device's address (see Printers).
 */
package host;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

@Implements(BluetoothDevice.class)
public class PrinterDeviceShadow extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Need " + Manifest.permission.BLUETOOTH_CONNECT);
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        Printers.attach(device.getAddress(), uuid, socket);
        return socket;
    }
}
