package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

/**
 * A postal address, printed as "street, zip city".
 */
public class AddressDto {
    private String street;
    private String zipCode;
    private String city;

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }
}
