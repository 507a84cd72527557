/*
 * Capacitor bridge that exposes the Bluetooth printer operations to the web layer and adapts call
 * arguments and errors for PosBtPrinter. Each plugin method reads its arguments. On Android 12 and
 * later it then checks that the bluetooth permission alias is granted; if not, it requests it and
 * returns, and permissionCallback runs the same method again by name once permission is granted.
 * Errors map in tiers: a PosPrintException passes its message to JavaScript, an
 * InvalidFormatException becomes the bad-format text where caught, and anything else is recorded
 * in Crashlytics and rejected with the generic print error.
 */
package sk.dravolin.vrp2.plugins.posbtprinter;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import json.JsonSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sk.dravolin.vrp2.plugins.posbtprinter.StringResources.string;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.BtDeviceDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;

/**
 * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are grouped under one alias, so a single request and a
 * single state check cover both.
 */
@CapacitorPlugin(name = "PosBtPrinter", permissions = {
    @Permission(alias = "bluetooth", strings = {
        android.Manifest.permission.BLUETOOTH_CONNECT,
        android.Manifest.permission.BLUETOOTH_SCAN,
    })
})
public class PosBtPrinterPlugin extends Plugin {

    // Must equal the alias in the @CapacitorPlugin annotation, because every permission check and
    // request uses this string.
    public static final String PERMISSION_ALIAS_BLUETOOTH = "bluetooth";
    // Must equal the name of the @PermissionCallback method, which Capacitor calls after the
    // permission request.
    private static final String PERMISSION_CALLBACK = "permissionCallback";
    private static final String TAG = "PosBtPrinterPlugin";
    // Created on first use by getImplementation and then reused for the plugin's lifetime; reach
    // it only through that method.
    private PosBtPrinter implementation;

    private PosBtPrinter getImplementation() {
        if (this.implementation == null) {
            this.implementation = new PosBtPrinter(getContext());
        }
        return this.implementation;
    }

    @PluginMethod
    public void getBtDevices(PluginCall call) {
        JSObject result = new JSObject();
        try {
            // Build S is Android 12, where Bluetooth connect and scan became runtime permissions;
            // older versions skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (getPermissionState(PERMISSION_ALIAS_BLUETOOTH) != PermissionState.GRANTED) {
                    requestPermissionForAlias(PERMISSION_ALIAS_BLUETOOTH, call, PERMISSION_CALLBACK);
                    return;
                }
            }

            // PosBtPrinter throws instead of returning an empty set, so the loop always has at
            // least one device to convert.
            Set<BluetoothDevice> devices = getImplementation().getBtDevices();

            List<BtDeviceDto> deviceDtos = new ArrayList<>();
            // Only the name and hardware address of each bonded device are sent to JavaScript.
            for (BluetoothDevice device : devices) {
                BtDeviceDto btDeviceDto = new BtDeviceDto();
                btDeviceDto.setName(device.getName());
                btDeviceDto.setAddress(device.getAddress());
                deviceDtos.add(btDeviceDto);
            }

            JsonSerializer jsonSerializer = new JsonSerializer();

            // The list is passed through JsonSerializer before it is put under the devices key.
            result.put("devices", jsonSerializer.serialize(deviceDtos));

            call.resolve(result);
        } catch (PosPrintException e) {
            Log.e(TAG, e.getMessage());
            call.reject(e.getMessage());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_print_generic));
        }
    }

    @PluginMethod
    public void printClosure(PluginCall call) {
        // The closure argument is Base64 text, which PosBtPrinter decodes before parsing the JSON.
        String closureBase64 = call.getString("closure");
        String closureType = call.getString("closureType");
        // The printer name is read from the thermalPrinterType key; it selects the device profile
        // in PosBtPrinter.
        String thermalPrinterName = call.getString("thermalPrinterType");
        String thermalPrinterAddress = call.getString("thermalPrinterAddress");

        JSObject result = new JSObject();
        try {
            // This unreachable throw keeps the InvalidFormatException catch legal whatever the calls
            // below declare.
            if (false) {
                throw (InvalidFormatException) null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (getPermissionState(PERMISSION_ALIAS_BLUETOOTH) != PermissionState.GRANTED) {
                    requestPermissionForAlias(PERMISSION_ALIAS_BLUETOOTH, call, PERMISSION_CALLBACK);
                    return;
                }
            }

            // The arguments are read before the permission check, so on re-entry from
            // permissionCallback they are read again from the same call.
            getImplementation().printClosure(closureBase64, closureType, thermalPrinterName, thermalPrinterAddress, this.bridge.getActivity().getApplicationContext());
            call.resolve(result);
        } catch (InvalidFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_bad_format));
        } catch (PosPrintException e) {
            Log.e(TAG, e.getMessage());
            call.reject(e.getMessage());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_print_generic));
        }
    }

    @PluginMethod
    public void printKverkomReceipt(PluginCall call) {
        // The receipt object is passed on as its JSON text. A missing receipt makes toString throw
        // inside the try, which ends in the generic error.
        JSObject kverkomReceipt = call.getData().getJSObject("receipt");
        String thermalPrinterName = call.getString("thermalPrinterType");
        String thermalPrinterAddress = call.getString("thermalPrinterAddress");
        JSObject result = new JSObject();

        try {
            // Same unreachable throw as in printClosure, for the same reason.
            if (false) {
                throw (InvalidFormatException) null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (getPermissionState(PERMISSION_ALIAS_BLUETOOTH) != PermissionState.GRANTED) {
                    requestPermissionForAlias(PERMISSION_ALIAS_BLUETOOTH, call, PERMISSION_CALLBACK);
                    return;
                }
            }

            getImplementation().printKverkomReceipt(kverkomReceipt.toString(), thermalPrinterName, thermalPrinterAddress, this.bridge.getActivity().getApplicationContext());
            call.resolve(result);
        } catch (InvalidFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_bad_format));
        } catch (PosPrintException e) {
            Log.e(TAG, e.getMessage());
            call.reject(e.getMessage());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_print_generic));
        }
    }

    @PluginMethod
    public void printReceipt(PluginCall call) {

        // The receipt and the cash register arrive as separate objects and are parsed into
        // separate DTOs.
        JSObject receipt = call.getData().getJSObject("receipt");
        JSObject cashRegister = call.getData().getJSObject("cashRegister");
        // Kept boxed, so a missing flag fails inside the try and is rejected there. It is read again
        // on every permission re-entry.
        Boolean jeNovyDoklad = call.getBoolean("jeNovyDoklad");
        String thermalPrinterName = call.getString("thermalPrinterType");
        String thermalPrinterAddress = call.getString("thermalPrinterAddress");

        JSObject result = new JSObject();

        try {
            if (false) {
                throw (InvalidFormatException) null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (getPermissionState(PERMISSION_ALIAS_BLUETOOTH) != PermissionState.GRANTED) {
                    requestPermissionForAlias(PERMISSION_ALIAS_BLUETOOTH, call, PERMISSION_CALLBACK);
                    return;
                }
            }

            // The receipt's own type name decides invalid mode inside PosBtPrinter; jeNovyDoklad
            // is only passed along.
            getImplementation().printReceipt(receipt.toString(), cashRegister.toString(), thermalPrinterName, thermalPrinterAddress, jeNovyDoklad, this.bridge.getActivity().getApplicationContext());
            call.resolve(result);
        } catch (InvalidFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_bad_format));
        } catch (PosPrintException e) {
            Log.e(TAG, e.getMessage());
            call.reject(e.getMessage());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_print_generic));
        }
    }

    @PluginMethod
    public void printTest(PluginCall call) {
        String thermalPrinterName = call.getString("thermalPrinterType");
        String thermalPrinterAddress = call.getString("thermalPrinterAddress");
        JSObject result = new JSObject();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (getPermissionState(PERMISSION_ALIAS_BLUETOOTH) != PermissionState.GRANTED) {
                    requestPermissionForAlias(PERMISSION_ALIAS_BLUETOOTH, call, PERMISSION_CALLBACK);
                    return;
                }
            }

            // The test page needs no input data, only the printer type and address.
            getImplementation().printTest(thermalPrinterName, thermalPrinterAddress, this.bridge.getActivity().getApplicationContext());
            call.resolve(result);
        } catch (PosPrintException e) {
            Log.e(TAG, e.getMessage());
            call.reject(e.getMessage());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, e.getMessage());
            call.reject(getContext().getString(string.error_print_generic));
        }
    }


    @PermissionCallback
    private void permissionCallback(PluginCall call) {
        // The state is checked again because the user may have denied the request; a denial
        // rejects the call with the no-permission message.
        if (getPermissionState(PERMISSION_ALIAS_BLUETOOTH) == PermissionState.GRANTED) {
            String methodName = call.getMethodName();
            // Each case label must match a @PluginMethod name exactly. A method that requests
            // permission but is not listed here gets the not-implemented rejection after the
            // grant.
            switch (methodName) {
                case "getBtDevices":
                    this.getBtDevices(call);
                    break;
                case "printReceipt":
                    this.printReceipt(call);
                    break;
                case "printKverkomReceipt":
                    this.printKverkomReceipt(call);
                    break;
                case "printTest":
                    this.printTest(call);
                    break;
                case "printClosure":
                    this.printClosure(call);
                    break;
                default:
                    call.reject(getContext().getString(string.error_not_implemented));
                    break;
            }
        } else {
            call.reject(getContext().getString(string.error_bt_no_permissions));
        }
    }
}
