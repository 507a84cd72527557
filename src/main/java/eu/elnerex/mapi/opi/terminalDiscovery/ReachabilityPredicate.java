package eu.elnerex.mapi.opi.terminalDiscovery;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Keeps only addresses whose discovery port accepts a TCP connection.
 */
public final class ReachabilityPredicate implements Predicate {
    public final AbstractTerminalDiscoveryService service;

    public ReachabilityPredicate(AbstractTerminalDiscoveryService service) {
        this.service = service;
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object object) {
        // The raw Predicate takes any object, so non-String elements throw ClassCastException.
        return AbstractTerminalDiscoveryService.isReachable(this.service, (String)object);
    }
}
