/*
 * Stand-in for the GP tom app's AIDL API (cn.nexgo.smartconnect, not served): a model entity with
 * only the members that this app uses.
 */
package cn.nexgo.smartconnect.model;

/** The register answer, read from JSON: the transaction id handed out. */
public class RegisterResultV2Entity {

    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }
}
