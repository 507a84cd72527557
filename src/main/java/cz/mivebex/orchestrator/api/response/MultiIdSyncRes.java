/*
 * Financial response for a MULTI_ID_SYNC transaction that holds a list of accounts, which starts
 * empty and is replaced as a whole through the release setter.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.MultiIdAccount;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MultiIdSyncRes extends FinancialRes {

    /**
     * Account requested from user during transaction execution.
     */
    private List<MultiIdAccount> accounts;

    public MultiIdSyncRes() {
        super(null);
        setType$api_release(Type.FINANCIAL);
        setTransactionType$api_release(TransactionType.MULTI_ID_SYNC);

        // Starting with an empty list means getAccounts never returns null for a fresh response,
        // and the setter keeps that by rejecting null.
        accounts = CollectionsKt.emptyList();
    }

    public final List<MultiIdAccount> getAccounts() {
        return accounts;
    }

    /**
     * Field {@link #accounts}
     *
     * @suppress
     */
    public final List<MultiIdAccount> getAccounts$api_release() {
        return accounts;
    }

    /**
     * Field {@link #accounts}
     *
     * @suppress
     */
    public final void setAccounts$api_release(List<MultiIdAccount> value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        // The given list is stored by reference, so later changes the caller makes to it show
        // through getAccounts.
        accounts = value;
    }
}
