/*
 * Collects the figures of a closure as a mutable bean. It holds identity strings, boxed Long
 * counts paired with BigDecimal sums, six amount totals, a balance, a date range and a list of
 * SubReportBeanListDto rows. Besides the plain accessors, only two places hold logic: isVatPayer
 * folds a null flag into false, and the add methods create the row list lazily on first use. The
 * list therefore stays null until something is added or set, so readers of getSubReportBeanList
 * must allow for null. Every field starts null, and setters store references unchanged with no
 * check tying a count to its sum.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.closure;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClosureDto {
	/**
	 * These identity strings carry no format checks; each is stored and returned exactly as given,
	 * null included.
	 */
	private String dic;
	private String ico;
	private String dkp;
	private String closureId;
	private String icDph;
	private String orgName;
	private String orgAddress;
	private String unitAddress;
	/**
	 * Read it through isVatPayer for a primitive answer or through getVatPayer for the raw value,
	 * which may be null.
	 */
	private Boolean vatPayer;
	private Boolean printMf;
	private Boolean withEkasaData;
	/**
	 * Starts null and is created only by addVatSubReportParam, while setSubReportBeanList can
	 * replace it with any list, including null.
	 */
	private List<SubReportBeanListDto> subReportBeanList;
	/**
	 * obrat, zapObrat and kumObrat are stored independently; nothing in this class derives one
	 * from the others.
	 */
	private BigDecimal obrat;
	private BigDecimal zapObrat;
	private BigDecimal kumObrat;

	/**
	 * Each Long count below is followed by its BigDecimal sum, but the two are set separately, so
	 * a count of 3 may sit beside a null sum.
	 */
	private Long receiptsCount;
	private BigDecimal receiptsSum;
	private Long invoiceCount;
	private BigDecimal invoiceSum;
	private Long returnCount;
	private BigDecimal returnSum;
	private Long advancePaymentCount;
	private BigDecimal advancePaymentSum;
	private Long deductedAdvanceCount;
	private BigDecimal deductedAdvanceSum;
	private Long invalidReceiptCount;
	private BigDecimal invalidReceiptSum;
	private Long depositCount;
	private BigDecimal depositSum;
	private Long withDrawCount;
	private BigDecimal withDrawSum;
	private Long correctionCount;
	private BigDecimal correctionSum;
	private Long voucherExchangeCount;
	private BigDecimal voucherExchangeSum;
	private Long negativeCount;
	private BigDecimal negativeSum;
	
	/**
	 * These six totals are held apart from the counted pairs above; nothing here adds them up or
	 * compares them with receiptsSum.
	 */
	private BigDecimal amountCashSum;
	private BigDecimal amountCardSum;
	private BigDecimal amountGastroSum;
	private BigDecimal amountVoucherSum;
	private BigDecimal amountValutSum;
	private BigDecimal amountOtherSum;
	
	private String currencySymbol;
	private BigDecimal currentBalance;
	/**
	 * The Date fields keep shared references, not copies, and dateFrom is not checked to come
	 * before dateTo.
	 */
	private Date requestDate;
	private Date dateFrom;
	private Date dateTo;

	/**
	 * Boolean.TRUE.equals turns null into false. A flag that was never set reads as false, so null
	 * gives false, FALSE gives false and TRUE gives true.
	 */
	public boolean isVatPayer() {
		return Boolean.TRUE.equals(vatPayer);
	}
	
	/**
	 * A null argument is ignored and leaves the list untouched, even if it is still null.
	 * Otherwise each element, null ones included, is appended in order through
	 * addVatSubReportParam. Calling this twice with the same two-row list leaves four rows.
	 */
	public void addAllVatSubReportParam(List<SubReportBeanListDto> subReportBeanListParam) {
		if (subReportBeanListParam != null) {
			for (SubReportBeanListDto subReportBeanListDto : subReportBeanListParam) {
				addVatSubReportParam(subReportBeanListDto);
			}
		}
	}
	
	/**
	 * Appends one row with no check for null or for a row already present.
	 */
	public void addVatSubReportParam(SubReportBeanListDto subReportBeanListParam) {
		// Creates the list only on first add, so rows set or added earlier are kept. After
		// setSubReportBeanList with a non-null list, rows go into that list itself, which the
		// caller also holds.
		if (subReportBeanList == null) subReportBeanList = new ArrayList<>();
		// If the list came through setSubReportBeanList and cannot be modified, such as one from
		// List.of, this add throws UnsupportedOperationException.
		subReportBeanList.add(subReportBeanListParam);
	}

	public Long getAdvancePaymentCount() {
		return advancePaymentCount;
	}

	public BigDecimal getAdvancePaymentSum() {
		return advancePaymentSum;
	}

	public BigDecimal getAmountCardSum() {
		return amountCardSum;
	}

	public BigDecimal getAmountCashSum() {
		return amountCashSum;
	}

	public BigDecimal getAmountGastroSum() {
		return amountGastroSum;
	}

	public BigDecimal getAmountOtherSum() {
		return amountOtherSum;
	}

	public BigDecimal getAmountValutSum() {
		return amountValutSum;
	}

	public BigDecimal getAmountVoucherSum() {
		return amountVoucherSum;
	}

	public String getClosureId() {
		return closureId;
	}

	public Long getCorrectionCount() {
		return correctionCount;
	}

	public BigDecimal getCorrectionSum() {
		return correctionSum;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public BigDecimal getCurrentBalance() {
		return currentBalance;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public Long getDeductedAdvanceCount() {
		return deductedAdvanceCount;
	}

	public BigDecimal getDeductedAdvanceSum() {
		return deductedAdvanceSum;
	}

	public Long getDepositCount() {
		return depositCount;
	}

	public BigDecimal getDepositSum() {
		return depositSum;
	}

	public String getDic() {
		return dic;
	}

	public String getDkp() {
		return dkp;
	}

	public String getIcDph() {
		return icDph;
	}

	public String getIco() {
		return ico;
	}

	public Long getInvalidReceiptCount() {
		return invalidReceiptCount;
	}

	public BigDecimal getInvalidReceiptSum() {
		return invalidReceiptSum;
	}

	public Long getInvoiceCount() {
		return invoiceCount;
	}

	public BigDecimal getInvoiceSum() {
		return invoiceSum;
	}

	public BigDecimal getKumObrat() {
		return kumObrat;
	}

	public Long getNegativeCount() {
		return negativeCount;
	}

	public BigDecimal getNegativeSum() {
		return negativeSum;
	}
	
	public BigDecimal getObrat() {
		return obrat;
	}

	public String getOrgAddress() {
		return orgAddress;
	}

	public String getOrgName() {
		return orgName;
	}

	/**
	 * Unlike vatPayer, this flag has no null-folding accessor, so callers get the raw Boolean and
	 * must handle null themselves.
	 */
	public Boolean getPrintMf() {
		return printMf;
	}

	public Long getReceiptsCount() {
		return receiptsCount;
	}

	public BigDecimal getReceiptsSum() {
		return receiptsSum;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public Long getReturnCount() {
		return returnCount;
	}

	public BigDecimal getReturnSum() {
		return returnSum;
	}

	/**
	 * Returns the live list, not a copy, or null if nothing was ever added or set; changes made
	 * through the result also appear in this object.
	 */
	public List<SubReportBeanListDto> getSubReportBeanList() {
		return subReportBeanList;
	}

	public String getUnitAddress() {
		return unitAddress;
	}

	/**
	 * Gives the raw flag, so it returns null where isVatPayer returns false.
	 */
	public Boolean getVatPayer() {
		return vatPayer;
	}

	public Long getVoucherExchangeCount() {
		return voucherExchangeCount;
	}

	public BigDecimal getVoucherExchangeSum() {
		return voucherExchangeSum;
	}

	public Long getWithDrawCount() {
		return withDrawCount;
	}

	public BigDecimal getWithDrawSum() {
		return withDrawSum;
	}
	
	/**
	 * Raw Boolean with no null-folding counterpart, so it may be null when the flag was never set.
	 */
	public Boolean getWithEkasaData() {
		return withEkasaData;
	}

	public BigDecimal getZapObrat() {
		return zapObrat;
	}

	public void setAdvancePaymentCount(Long advancePaymentCount) {
		this.advancePaymentCount = advancePaymentCount;
	}

	public void setAdvancePaymentSum(BigDecimal advancePaymentSum) {
		this.advancePaymentSum = advancePaymentSum;
	}

	public void setAmountCardSum(BigDecimal amountCardSum) {
		this.amountCardSum = amountCardSum;
	}

	public void setAmountCashSum(BigDecimal amountCashSum) {
		this.amountCashSum = amountCashSum;
	}

	public void setAmountGastroSum(BigDecimal amountGastroSum) {
		this.amountGastroSum = amountGastroSum;
	}

	public void setAmountOtherSum(BigDecimal amountOtherSum) {
		this.amountOtherSum = amountOtherSum;
	}

	public void setAmountValutSum(BigDecimal amountValutSum) {
		this.amountValutSum = amountValutSum;
	}

	public void setAmountVoucherSum(BigDecimal amountVoucherSum) {
		this.amountVoucherSum = amountVoucherSum;
	}

	public void setClosureId(String closureId) {
		this.closureId = closureId;
	}

	public void setCorrectionCount(Long correctionCount) {
		this.correctionCount = correctionCount;
	}

	public void setCorrectionSum(BigDecimal correctionSum) {
		this.correctionSum = correctionSum;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setCurrentBalance(BigDecimal currentBalance) {
		this.currentBalance = currentBalance;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public void setDeductedAdvanceCount(Long deductedAdvanceCount) {
		this.deductedAdvanceCount = deductedAdvanceCount;
	}

	public void setDeductedAdvanceSum(BigDecimal deductedAdvanceSum) {
		this.deductedAdvanceSum = deductedAdvanceSum;
	}

	public void setDepositCount(Long depositCount) {
		this.depositCount = depositCount;
	}

	public void setDepositSum(BigDecimal depositSum) {
		this.depositSum = depositSum;
	}

	public void setDic(String dic) {
		this.dic = dic;
	}

	public void setDkp(String dkp) {
		this.dkp = dkp;
	}

	public void setIcDph(String icDph) {
		this.icDph = icDph;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public void setInvalidReceiptCount(Long invalidReceiptCount) {
		this.invalidReceiptCount = invalidReceiptCount;
	}

	public void setInvalidReceiptSum(BigDecimal invalidReceiptSum) {
		this.invalidReceiptSum = invalidReceiptSum;
	}

	public void setInvoiceCount(Long invoiceCount) {
		this.invoiceCount = invoiceCount;
	}

	public void setInvoiceSum(BigDecimal invoiceSum) {
		this.invoiceSum = invoiceSum;
	}

	public void setKumObrat(BigDecimal kumObrat) {
		this.kumObrat = kumObrat;
	}

	public void setNegativeCount(Long negativeCount) {
		this.negativeCount = negativeCount;
	}

	public void setNegativeSum(BigDecimal negativeSum) {
		this.negativeSum = negativeSum;
	}

	public void setObrat(BigDecimal obrat) {
		this.obrat = obrat;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setPrintMf(Boolean printMf) {
		this.printMf = printMf;
	}

	public void setReceiptsCount(Long receiptsCount) {
		this.receiptsCount = receiptsCount;
	}

	public void setReceiptsSum(BigDecimal receiptsSum) {
		this.receiptsSum = receiptsSum;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public void setReturnCount(Long returnCount) {
		this.returnCount = returnCount;
	}

	public void setReturnSum(BigDecimal returnSum) {
		this.returnSum = returnSum;
	}
	
	/**
	 * Replaces the list outright, dropping any rows added before. Passing null resets it, so the
	 * next add starts a fresh list.
	 */
	public void setSubReportBeanList(List<SubReportBeanListDto> subReportBeanList) {
		this.subReportBeanList = subReportBeanList;
	}

	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}

	/**
	 * Accepts null, which isVatPayer later reads as false.
	 */
	public void setVatPayer(Boolean vatPayer) {
		this.vatPayer = vatPayer;
	}

	public void setVoucherExchangeCount(Long voucherExchangeCount) {
		this.voucherExchangeCount = voucherExchangeCount;
	}

	public void setVoucherExchangeSum(BigDecimal voucherExchangeSum) {
		this.voucherExchangeSum = voucherExchangeSum;
	}

	public void setWithDrawCount(Long withDrawCount) {
		this.withDrawCount = withDrawCount;
	}

	public void setWithDrawSum(BigDecimal withDrawSum) {
		this.withDrawSum = withDrawSum;
	}

	public void setWithEkasaData(Boolean withEkasaData) {
		this.withEkasaData = withEkasaData;
	}
	
	public void setZapObrat(BigDecimal zapObrat) {
		this.zapObrat = zapObrat;
	}
	
}
