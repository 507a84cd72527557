/*
 * Holds one row of a closure's list as four nullable values, an Integer and three BigDecimals,
 * with plain accessors. Nothing computes any of them or checks them against the others.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.closure;

import java.math.BigDecimal;

public class SubReportBeanListDto {
	private Integer sadzba;
	private BigDecimal bezDph;
	private BigDecimal dph;
	private BigDecimal celkom;

	public BigDecimal getBezDph() {
		return bezDph;
	}

	public BigDecimal getCelkom() {
		return celkom;
	}

	public BigDecimal getDph() {
		return dph;
	}

	public Integer getSadzba() {
		return sadzba;
	}

	public void setBezDph(BigDecimal bezDph) {
		this.bezDph = bezDph;
	}

	public void setCelkom(BigDecimal celkom) {
		this.celkom = celkom;
	}

	public void setDph(BigDecimal dph) {
		this.dph = dph;
	}

	public void setSadzba(Integer sadzba) {
		this.sadzba = sadzba;
	}

}
