/*
 * Holds one receipt line as a mutable bean. It carries the name, quantity, unit and total price
 * with VAT, the VAT rate and the item type, plus seller, service, special regulation, reference
 * receipt and voucher data. Each field has a plain getter and setter and starts null, so any of
 * them may be absent when read.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import java.math.BigDecimal;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptItemTypeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.SellerIdTypeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.SpecialRegulationDto;

public class ReceiptItemDto {
    private String itemName;
    /**
     * Quantity and the two prices are separate fields, and nothing here checks that quantity times
     * unitPriceWithVat equals totalPriceWithVat. For example, 2 × 1.50 is not compared against a
     * stored 3.00.
     */
    private BigDecimal quantity;
    private String referenceReceiptId;
    private String sellerId;
    /**
     * sellerIdType says which kind of identifier sellerId holds, DIC or IC_DPH. The two are set
     * separately and never checked against each other.
     */
    private SellerIdTypeDto sellerIdType;
    private String sellerInfo;
    private ServiceNameDto service;
    private SpecialRegulationDto specialRegulation;
    private BigDecimal totalPriceWithVat;
    /**
     * With Jackson's default enum mapping, the JSON must carry the exact constant name, such as
     * REFUND, or reading fails.
     */
    private ReceiptItemTypeDto type;
    private BigDecimal unitPriceWithVat;
    /**
     * The rate sits inside a nested VatDto, so reading it needs a null check on vat before
     * getVatRate is called.
     */
    private VatDto vat;
    private String voucherNumber;

    public ReceiptItemDto() {
    }

    public String getItemName() {
        return itemName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getReferenceReceiptId() {
        return referenceReceiptId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public SellerIdTypeDto getSellerIdType() {
        return sellerIdType;
    }

    public String getSellerInfo() {
        return sellerInfo;
    }

    public ServiceNameDto getService() {
        return service;
    }

    public SpecialRegulationDto getSpecialRegulation() {
        return specialRegulation;
    }

    public BigDecimal getTotalPriceWithVat() {
        return totalPriceWithVat;
    }

    public ReceiptItemTypeDto getType() {
        return type;
    }

    public BigDecimal getUnitPriceWithVat() {
        return unitPriceWithVat;
    }

    public VatDto getVat() {
        return vat;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setReferenceReceiptId(String referenceReceiptId) {
        this.referenceReceiptId = referenceReceiptId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerIdType(SellerIdTypeDto sellerIdType) {
        this.sellerIdType = sellerIdType;
    }

    public void setSellerInfo(String sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public void setService(ServiceNameDto service) {
        this.service = service;
    }

    public void setSpecialRegulation(SpecialRegulationDto specialRegulation) {
        this.specialRegulation = specialRegulation;
    }

    public void setTotalPriceWithVat(BigDecimal totalPriceWithVat) {
        this.totalPriceWithVat = totalPriceWithVat;
    }

    public void setType(ReceiptItemTypeDto type) {
        this.type = type;
    }

    public void setUnitPriceWithVat(BigDecimal unitPriceWithVat) {
        this.unitPriceWithVat = unitPriceWithVat;
    }

    public void setVat(VatDto vat) {
        this.vat = vat;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }
}
