/*
 * Raw printer command sequences shared by the device classes. These classes concatenate them into
 * settings blocks or send them through the driver.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

public class DevicePosCodes {

    /**
     * ASCII control characters ESC, GS and FS, which prefix most of the arrays below.
     */
    private static final byte ESC = 0x1B;
    private static final byte GS  = 0x1D;
    private static final byte FS  = 0x1C;

    private static final byte BOLD  = 0x45;
    private static final byte FEED = 0x64;
    private static final byte CUT  = 0x56;

    public static final byte[] BOLD_ON = new byte[] { ESC, BOLD, 0x01 };
    public static final byte[] BOLD_OFF = new byte[] { ESC, BOLD, 0x00 };

    public static final byte[] FEED_LINES_1 = new byte[] { ESC, FEED, 0x01 };

    public static final byte[] FEED_LINES_3 = new byte[] { ESC, FEED, 0x03 };

    public static final byte[] ALIGN_CENTER = new byte[] { ESC, 'a', 0x01 };

    public static final byte[] CUT_PARTIAL  = new byte[] { GS, CUT, 0x01 };

    public static final byte[] CANCEL_CHINESE = new byte[] { FS, '.' };

    /**
     * Sent exactly as written; unlike the others, it is not assembled from the named prefix
     * constants.
     */
    public static final byte[] CODEPAGE_WIN1250 =
            new byte[] { (byte) 0x1F, (byte) 0x1B, (byte) 0x1F, (byte) 0xFF, (byte) 0x48 };

    /**
     * These are alternative code page and font commands; each device's settings() picks the ones
     * it sends.
     */
    public static final byte[] STAR_CODEPAGE_PC852 = new byte[] { ESC, 't', 0x06 };
    public static final byte[] STAR_FONT_SMALL = new byte[] { ESC, '!', 0x01 };

    public static final byte[] ZONERICH_CODEPAGE_WIN1250 = new byte[] { ESC, 't', 0x0a };

    public static final byte[] BIXOLON_CODEPAGE_WIN1250 = new byte[] { ESC, 't', 0x2f };
    public static final byte[] BIXOLON_FONT_SMALL = new byte[] { ESC, 'M', 0x02 };

}
