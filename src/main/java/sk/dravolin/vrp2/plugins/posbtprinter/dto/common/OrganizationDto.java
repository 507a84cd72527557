package sk.dravolin.vrp2.plugins.posbtprinter.dto.common;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.AddressDto;

/**
 * The seller printed in the receipt header: name, seat address, tax ids and whether it pays VAT.
 */
public class OrganizationDto {
    private String name;
    private AddressDto address;
    private String dic;
    private String icDph;
    private String ico;
    private Boolean vatPayer;

    public String getName() {
        return name;
    }

    public AddressDto getAddress() {
        return address;
    }

    public String getDic() {
        return dic;
    }

    public String getIcDph() {
        return icDph;
    }

    public String getIco() {
        return ico;
    }

    public Boolean getVatPayer() {
        return vatPayer;
    }
}
