/*
 * Holds one receipt as a mutable bean with a no-argument constructor and a plain getter and setter
 * for each of its 25 fields, which lets Jackson fill it from JSON. Nested objects carry the cash
 * register, customer, organization, unit, line items, payments and VAT rows. No accessor validates
 * or derives a value, so the caller must fill related fields consistently, such as a date and its
 * formatted string.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.OrganizationDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.UnitDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptTypeNameDto;

/**
 * With ignoreUnknown set, Jackson skips any JSON key that matches no property here instead of
 * failing. The setting covers this class only, so nested types such as ReceiptItemDto follow the
 * mapper's own rule for unknown keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiptDto {
    private ReceiptCashRegisterDto cashRegister;
    private String chitId;
    /**
     * Kept apart from createDateFormated: setting the date does not refresh the string, so both
     * must be filled together if both are read.
     */
    private Date createDate;
    //      Formatovany createDate
    private String createDateFormated;
    private CustomerDto customer;
    //      Dynamic text.
    private String dynamicText;
    /**
     * No rule ties exchangeRate to forreignCurrencyCode here, so either may be null while the
     * other is set.
     */
    private BigDecimal exchangeRate;
    private String forreignCurrencyCode;
    /**
     * A boxed Long, so an unset id is null rather than 0, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long id;
    //      Číslo faktúry
    private String invoiceNumber;
    //      Dátum vystavenia faktúry
    private Date issueDate;
    //      Formatovany issueDate
    private String issueDateFormated;
    /**
     * Items, payments and VAT summary rows are separate lists, and nothing here checks that their
     * sums match priceWithVat.
     */
    private List<ReceiptItemDto> items;
    //      The OKP number.
    private String okp;
    //      On / Off nastavenie starej tlace
    private Boolean oldLayout;
    private OrganizationDto organization;
    private List<PaymentDto> payments;
    /**
     * BigDecimal keeps its scale, so 1.0 and 1.00 differ under equals; compare amounts with
     * compareTo.
     */
    private BigDecimal priceWithVat;
    private String receiptId;
    private Long receiptNumber;
    /**
     * Holds the constant itself, and the heading text comes from its getTypeName; for example,
     * VALID gives "POKLADNIČNÝ DOKLAD Č.".
     */
    private ReceiptTypeNameDto receiptTypeName;
    private BigDecimal roundingAmount;
    //      Static text.
    private String staticText;
    private UnitDto unit;
    private List<VatSummaryDto> vatSummary;

    public ReceiptDto() {
    }

    public ReceiptCashRegisterDto getCashRegister() {
        return cashRegister;
    }

    public String getChitId() {
        return chitId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getCreateDateFormated() {
        return createDateFormated;
    }

    public CustomerDto getCustomer() {
        return customer;
    }

    public String getDynamicText() {
        return dynamicText;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Jackson derives the JSON key from this accessor, so the expected key is forreignCurrencyCode
     * exactly as spelled.
     */
    public String getForreignCurrencyCode() {
        return forreignCurrencyCode;
    }

    public Long getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public String getIssueDateFormated() {
        return issueDateFormated;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * receipt.
     */
    public List<ReceiptItemDto> getItems() {
        return items;
    }

    public String getOkp() {
        return okp;
    }

    /**
     * Returns a Boolean, so callers must handle null separately from false before unboxing.
     */
    public Boolean getOldLayout() {
        return oldLayout;
    }

    public OrganizationDto getOrganization() {
        return organization;
    }

    public List<PaymentDto> getPayments() {
        return payments;
    }

    public BigDecimal getPriceWithVat() {
        return priceWithVat;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public Long getReceiptNumber() {
        return receiptNumber;
    }

    public ReceiptTypeNameDto getReceiptTypeName() {
        return receiptTypeName;
    }

    public BigDecimal getRoundingAmount() {
        return roundingAmount;
    }

    public String getStaticText() {
        return staticText;
    }

    public UnitDto getUnit() {
        return unit;
    }

    public List<VatSummaryDto> getVatSummary() {
        return vatSummary;
    }

    public void setCashRegister(ReceiptCashRegisterDto cashRegister) {
        this.cashRegister = cashRegister;
    }

    public void setChitId(String chitId) {
        this.chitId = chitId;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateFormated(String createDateFormated) {
        this.createDateFormated = createDateFormated;
    }

    public void setCustomer(CustomerDto customer) {
        this.customer = customer;
    }

    public void setDynamicText(String dynamicText) {
        this.dynamicText = dynamicText;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setForreignCurrencyCode(String forreignCurrencyCode) {
        this.forreignCurrencyCode = forreignCurrencyCode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueDateFormated(String issueDateFormated) {
        this.issueDateFormated = issueDateFormated;
    }

    /**
     * Stores the caller's list reference as given: a null list stays null, and later changes to
     * the caller's list show through here.
     */
    public void setItems(List<ReceiptItemDto> items) {
        this.items = items;
    }

    public void setOkp(String okp) {
        this.okp = okp;
    }

    public void setOldLayout(Boolean oldLayout) {
        this.oldLayout = oldLayout;
    }

    public void setOrganization(OrganizationDto organization) {
        this.organization = organization;
    }

    public void setPayments(List<PaymentDto> payments) {
        this.payments = payments;
    }

    public void setPriceWithVat(BigDecimal priceWithVat) {
        this.priceWithVat = priceWithVat;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    /**
     * A boxed Long, so passing null clears the number instead of setting it to zero.
     */
    public void setReceiptNumber(Long receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setReceiptTypeName(ReceiptTypeNameDto receiptTypeName) {
        this.receiptTypeName = receiptTypeName;
    }

    public void setRoundingAmount(BigDecimal roundingAmount) {
        this.roundingAmount = roundingAmount;
    }

    public void setStaticText(String staticText) {
        this.staticText = staticText;
    }

    public void setUnit(UnitDto unit) {
        this.unit = unit;
    }

    public void setVatSummary(List<VatSummaryDto> vatSummary) {
        this.vatSummary = vatSummary;
    }
}
