/*
 * Carries six text values about a receipt and its transaction. The no-argument constructor and a
 * plain getter and setter for each value let the object be filled one field at a time.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.kverkom;

public class KverkomReceiptDto {
    /**
     * The amount and both timestamps are stored as finished strings and never parsed here, so
     * callers read them exactly as they were set.
     */
    private String amountFormatted;
    private String receiptCreatedAt;
    private String subjectDic;
    private String subjectName;
    private String transactionCreatedAt;
    /**
     * All six properties stay null until their setters are called.
     */
    private String transactionId;

    public KverkomReceiptDto() {
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public String getReceiptCreatedAt() {
        return receiptCreatedAt;
    }

    public String getSubjectDic() {
        return subjectDic;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTransactionCreatedAt() {
        return transactionCreatedAt;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAmountFormatted(String amountFormatted) {
        this.amountFormatted = amountFormatted;
    }

    public void setReceiptCreatedAt(String receiptCreatedAt) {
        this.receiptCreatedAt = receiptCreatedAt;
    }

    public void setSubjectDic(String subjectDic) {
        this.subjectDic = subjectDic;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTransactionCreatedAt(String transactionCreatedAt) {
        this.transactionCreatedAt = transactionCreatedAt;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
