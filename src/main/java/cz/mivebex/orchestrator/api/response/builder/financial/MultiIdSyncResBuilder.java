/*
 * Builds a MultiIdSyncRes from an id, a terminal ID and a list of accounts. Before building,
 * create() checks that the id and terminal ID were set.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.MultiIdAccount;
import cz.mivebex.orchestrator.api.response.MultiIdSyncRes;

import java.util.List;
import java.util.Objects;

/**
 * Response builder for multi-ID synchronization operation.
 */
public final class MultiIdSyncResBuilder {

    private String id;

    private String terminalId;

    /**
     * Defaults to an empty immutable list, so a response built without withResult still carries a
     * non-null account list.
     */
    private List<MultiIdAccount> accounts = List.of();

    public MultiIdSyncRes create() {
        if (id == null) {
            throw new IllegalStateException("ID is not set.");
        }
        if (terminalId == null) {
            throw new IllegalStateException("Terminal ID is not set.");
        }

        MultiIdSyncRes res = new MultiIdSyncRes();
        res.setId$api_release(Objects.requireNonNull(id));
        res.setTerminalId$api_release(Objects.requireNonNull(terminalId));
        // The list reference is passed on as it is, so the response shares the list the caller
        // gave to withResult.
        res.setAccounts$api_release(accounts);
        return res;
    }

    public MultiIdSyncResBuilder withId(String id) {
        this.id = Objects.requireNonNull(id, "id");
        return this;
    }

    /**
     * Sets the accounts list; a null argument throws NullPointerException.
     */
    public MultiIdSyncResBuilder withResult(List<MultiIdAccount> accounts) {
        this.accounts = Objects.requireNonNull(accounts, "accounts");
        return this;
    }

    public MultiIdSyncResBuilder withTerminalId(String terminalId) {
        this.terminalId = Objects.requireNonNull(terminalId, "terminalId");
        return this;
    }
}
