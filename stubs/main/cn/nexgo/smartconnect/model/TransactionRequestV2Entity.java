/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a model entity with
 * only the members that this app uses.
 */
package cn.nexgo.smartconnect.model;

/** The payment request, sent as JSON: amount in cents. */
public class TransactionRequestV2Entity {

    private String redirectPackageName;
    private int transactionType;
    private String transactionID;
    private long amount;

    public void setRedirectPackageName(String redirectPackageName) {
        this.redirectPackageName = redirectPackageName;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
