package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

/**
 * A payment type: its code (e.g. "VALUT" for foreign currency) and the name printed on the receipt.
 */
public class PaymentTypeDto {
    private String code;
    private String paymentType;

    public String getCode() {
        return code;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
