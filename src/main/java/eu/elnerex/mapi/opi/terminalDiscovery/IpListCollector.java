/*
 * Consumer that casts each element to String and appends it to the list given at construction; the
 * discovery service collects reachable probe addresses with it.
 */
package eu.elnerex.mapi.opi.terminalDiscovery;

import java.util.List;
import java.util.function.Consumer;

public final class IpListCollector implements Consumer {
    public final List targetList;

    public IpListCollector(List targetList) {
        this.targetList = targetList;
    }

    @Override
    public final void accept(Object object) {
        this.targetList.add((String)object);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
