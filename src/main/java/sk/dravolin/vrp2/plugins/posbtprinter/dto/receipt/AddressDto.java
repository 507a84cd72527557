package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

/**
 * A postal address, printed as "street, zip city".
 */
public class AddressDto {
    private String street;
    private String zipCode;
    private String city;

    public AddressDto() {
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
