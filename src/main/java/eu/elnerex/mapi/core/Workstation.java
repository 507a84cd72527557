package eu.elnerex.mapi.core;

import android.os.Build;

/**
 * The id this device gives itself as workstation (the POS) in OPI requests.
 */
public final class Workstation {

    private Workstation() {
    }

    /**
     * The device's own workstation id, made from its model name.
     */
    public static String id() {
        String model = Build.MODEL != null ? Build.MODEL.replaceAll("[^A-Za-z0-9]", "") : "";
        return "POS" + (model.isEmpty() ? "" : "-" + model);
    }

    /**
     * The given id, or the device's own one when none is given.
     */
    public static String id(String workstationId) {
        return workstationId == null || workstationId.isEmpty() ? id() : workstationId;
    }
}
