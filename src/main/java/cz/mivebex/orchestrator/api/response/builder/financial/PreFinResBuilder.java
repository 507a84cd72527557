/*
 * Builds a pre-financial result, always as an InsurancePreFinRes, from a required id and an
 * optional amount.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.response.InsurancePreFinRes;
import cz.mivebex.orchestrator.api.response.PreFinRes;

import java.util.Objects;

/**
 * Response builder for pre-financial acceptance operation.
 */
public final class PreFinResBuilder {

    private String id;

    /**
     * Boxed, so it stays null when withAmount is never called; create() passes that null on
     * without checking it.
     */
    private Long amount;

    public PreFinRes create() {
        if (id == null) {
            throw new IllegalStateException("ID is not set.");
        }

        return new InsurancePreFinRes(Objects.requireNonNull(id), amount);
    }

    public PreFinResBuilder withAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public PreFinResBuilder withId(String id) {
        this.id = Objects.requireNonNull(id, "id");
        return this;
    }
}
