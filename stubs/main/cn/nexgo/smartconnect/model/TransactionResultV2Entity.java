/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a model entity with
 * only the members that this app uses.
 */
package cn.nexgo.smartconnect.model;

/** The request answer, read from JSON. */
public class TransactionResultV2Entity {

    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
