/*
 * Holds a cash register's settings as a mutable bean with one getter and one setter per field and
 * no logic of its own. Every field is an object type, so null stands for a value that was never
 * set. Each Boolean may be TRUE, FALSE or null, and callers must test it themselves, for instance
 * with Boolean.TRUE.equals. Setters store what they receive without checks or copies, and getters
 * return the same references. A Date, OrganizationDto or UnitDto passed in therefore stays shared
 * with the caller, and changes made through it show up here.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.cashregister;

import java.util.Date;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.OrganizationDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.UnitDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.DiscountTypeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.PrintFormatDto;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null
 * until a setter runs.
 */
public class CashRegisterDto {
    private String           defaultPayment;
    private DiscountTypeDto  discountType;
    private String           dkp;
    /**
     * This and the other Boolean fields are boxed, so unboxing one into a primitive boolean while
     * it is still null throws NullPointerException.
     */
    private Boolean          dynamicText;
    private Boolean          foreignCurrency;
    private Boolean          inNameOfAnotherSeller;
    private Date             limitDate;
    /**
     * Boxed Long, so null (never set) stays distinct from an explicit zero.
     */
    private Long             limitNumber;
    private String           login;
    private OrganizationDto  organization;
    private Boolean          paymentTypes;
    private PrintFormatDto   printFormat;
    /**
     * Nothing here ties this flag to staticTextValue or to dynamicText; each can be set or left
     * null without the others.
     */
    private Boolean          staticText;
    private String           staticTextValue;
    private UnitDto          unit;
    /**
     * Kept as a Date rather than a number, and since Date is mutable the same instance is shared
     * with whoever set or read it.
     */
    private Date             version;

    public String getDefaultPayment()
    {
        return defaultPayment;
    }

    public DiscountTypeDto getDiscountType()
    {
        return discountType;
    }

    public String getDkp()
    {
        return dkp;
    }

    public Boolean getDynamicText()
    {
        return dynamicText;
    }

    public Boolean getForeignCurrency()
    {
        return foreignCurrency;
    }

    public Boolean getInNameOfAnotherSeller()
    {
        return inNameOfAnotherSeller;
    }

    /**
     * Returns the stored Date itself, not a copy, so calling setTime on the result also changes
     * this object.
     */
    public Date getLimitDate()
    {
        return limitDate;
    }

    public Long getLimitNumber()
    {
        return limitNumber;
    }

    public String getLogin()
    {
        return login;
    }

    public OrganizationDto getOrganization()
    {
        return organization;
    }

    public Boolean getPaymentTypes()
    {
        return paymentTypes;
    }

    public PrintFormatDto getPrintFormat()
    {
        return printFormat;
    }

    public Boolean getStaticText()
    {
        return staticText;
    }

    public String getStaticTextValue()
    {
        return staticTextValue;
    }

    public UnitDto getUnit()
    {
        return unit;
    }

    public Date getVersion()
    {
        return version;
    }

    public void setDefaultPayment(String defaultPayment)
    {
        this.defaultPayment = defaultPayment;
    }

    public void setDiscountType(DiscountTypeDto discountType)
    {
        this.discountType = discountType;
    }

    public void setDkp(String dkp)
    {
        this.dkp = dkp;
    }

    public void setDynamicText(Boolean dynamicText)
    {
        this.dynamicText = dynamicText;
    }

    public void setForeignCurrency(Boolean foreignCurrency)
    {
        this.foreignCurrency = foreignCurrency;
    }

    public void setInNameOfAnotherSeller(Boolean inNameOfAnotherSeller)
    {
        this.inNameOfAnotherSeller = inNameOfAnotherSeller;
    }

    public void setLimitDate(Date limitDate)
    {
        this.limitDate = limitDate;
    }

    public void setLimitNumber(Long limitNumber)
    {
        this.limitNumber = limitNumber;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    /**
     * Stores the given reference as is; a null argument clears the organization, and later changes
     * to the passed object are visible here.
     */
    public void setOrganization(OrganizationDto organization)
    {
        this.organization = organization;
    }

    public void setPaymentTypes(Boolean paymentTypes)
    {
        this.paymentTypes = paymentTypes;
    }

    public void setPrintFormat(PrintFormatDto printFormat)
    {
        this.printFormat = printFormat;
    }

    public void setStaticText(Boolean staticText)
    {
        this.staticText = staticText;
    }

    public void setStaticTextValue(String staticTextValue)
    {
        this.staticTextValue = staticTextValue;
    }

    public void setUnit(UnitDto unit)
    {
        this.unit = unit;
    }

    public void setVersion(Date version)
    {
        this.version = version;
    }
}
