/*
 * Holds two BigDecimal coordinates, axisX and axisY, each set separately. Both stay null until
 * set, and no range or scale is enforced.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import java.math.BigDecimal;

public class GpsDto {
    private BigDecimal axisX;
    private BigDecimal axisY;

    public GpsDto() {
    }

    public BigDecimal getAxisX() {
        return axisX;
    }

    public BigDecimal getAxisY() {
        return axisY;
    }

    public void setAxisX(BigDecimal axisX) {
        this.axisX = axisX;
    }

    public void setAxisY(BigDecimal axisY) {
        this.axisY = axisY;
    }
}
