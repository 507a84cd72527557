package sk.dravolin.vrp2.plugins.posbtprinter.dto;

/**
 * A paired Bluetooth device as the web UI lists it: its name and its address.
 */
public class BtDeviceDto {
    private String name;
    private String address;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
