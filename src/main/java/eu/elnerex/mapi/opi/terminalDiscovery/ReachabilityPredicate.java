/*
 * Predicate that casts each element to a String address and tests it with the service's 110 ms TCP
 * connect to its port; the discovery service filters its candidate address stream with it. The
 * and, negate and or overrides only delegate to the interface defaults.
 */
package eu.elnerex.mapi.opi.terminalDiscovery;

import java.util.function.Predicate;

public final class ReachabilityPredicate implements Predicate {
    public final AbstractTerminalDiscoveryService service;

    public ReachabilityPredicate(AbstractTerminalDiscoveryService service) {
        this.service = service;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object object) {
        return AbstractTerminalDiscoveryService.isReachable(this.service, (String)object);
    }
}
