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

    public OrganizationDto() {
    }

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

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(AddressDto address) {
        this.address = address;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public void setIcDph(String icDph) {
        this.icDph = icDph;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setVatPayer(Boolean vatPayer) {
        this.vatPayer = vatPayer;
    }
}
