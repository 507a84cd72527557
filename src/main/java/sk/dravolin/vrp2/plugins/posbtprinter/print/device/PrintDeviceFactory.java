/*
 * Maps a device id string to a new PrintDevice instance, and holds the id strings and line widths
 * that the device classes return. getDevice tests the id against each constant in turn with exact,
 * case-sensitive equals and constructs the matching class. Nothing is cached, so every call yields
 * a fresh object. An id with no match raises PosPrintException.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;

public class PrintDeviceFactory {

    /**
     * Line widths are counted in characters; device classes return one of these from lineLength().
     */
    public static final int LINE_LENGTH_32 = 32;
    public static final int LINE_LENGTH_42 = 42;
    public static final int LINE_LENGTH_48 = 48;

    // Star
    public static final String STAR_SM220I   = "star_sm220i";
    /**
     * Each id string must equal what its device class returns from id(), since getDevice keys on
     * these same strings.
     */
    public static final String STAR_SMT300I  = "star_smt300i";
    // Zonerich
    public static final String ZONERICH_AB330M = "zonerich_ab330m";
    // Bixolon
    public static final String BIXOLON_SPPR200III = "bixolon_sppr200iii";
    public static final String BIXOLON_SPPR200II  = "bixolon_sppr200ii";
    // Pos
    public static final String POS_5802DD    = "pos_5802dd";
    public static final String POS_5805DD    = "pos_5805dd";
    public static final String POS_5809DD    = "pos_5809dd";
    // Cashino
    public static final String CASHINO_PTPII = "cashino_ptpii";
    // Sunmi
    public static final String SUNMI_V2      = "sunmi_v2";
    // Goojprt
    public static final String GOOJPRT_PT210 = "goojprt_pt210";
    // Rongta
    public static final String RONGTA_RPP02N = "rongta_rpp02n";
    // Elio
    public static final String ELIO_P101     = "elio_p101";
    // Xprinter
    public static final String XPRINTER_XPV320L = "xprinter_xpv320l";
    public static final String XPRINTER_XPT58K  = "xprinter_xpt58k";

    /**
     * The constant is the receiver of equals, so a null deviceId matches no branch. It falls
     * through to the exception, whose message then ends in null. Adding a model needs a constant
     * above, a branch here and a class whose id() returns that constant.
     */
    public static PrintDevice getDevice(String deviceId) throws PosPrintException {
        if (STAR_SM220I.equals(deviceId)) {
            return new PrintDeviceStarSM220();
        }
        else if (STAR_SMT300I.equals(deviceId)) {
            return new PrintDeviceStarSMT300();
        }
        else if (ZONERICH_AB330M.equals(deviceId)) {
            return new PrintDeviceZonerichAB330M();
        }
        else if (BIXOLON_SPPR200II.equals(deviceId)) {
            return new PrintDeviceBixolonSPPR200II();
        }
        else if (BIXOLON_SPPR200III.equals(deviceId)) {
            return new PrintDeviceBixolonSPPR200III();
        }
        else if (POS_5802DD.equals(deviceId)) {
            return new PrintDevicePos5802DD();
        }
        else if (POS_5805DD.equals(deviceId)) {
            return new PrintDevicePos5805DD();
        }
        else if (POS_5809DD.equals(deviceId)) {
            return new PrintDevicePos5809DD();
        }
        else if (CASHINO_PTPII.equals(deviceId)) {
            return new PrintDeviceCashinoPTPII();
        }
        else if (SUNMI_V2.equals(deviceId)) {
            return new PrintDeviceSunmiV2();
        }
        else if (GOOJPRT_PT210.equals(deviceId)) {
            return new PrintDeviceGoojprtPT210();
        }
        else if (RONGTA_RPP02N.equals(deviceId)) {
            return new PrintDeviceRongtaRPP02N();
        }
        else if (ELIO_P101.equals(deviceId)) {
            return new PrintDeviceElioP101();
        }
        else if (XPRINTER_XPV320L.equals(deviceId)) {
            return new PrintDeviceXprinterXPV320L();
        }
        else if (XPRINTER_XPT58K.equals(deviceId)) {
            return new PrintDeviceXprinterXPT58K();
        }
        else {
            // The message includes the rejected id so the failing value is visible.
            throw new PosPrintException(
                    "Nepodarilo sa identifikovať zariadenie pre tlač: " + deviceId);
        }
    }

}
