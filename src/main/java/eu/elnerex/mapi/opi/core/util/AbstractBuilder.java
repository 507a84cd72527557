package eu.elnerex.mapi.opi.core.util;

/**
 * Base of the step builders: the object under construction is made up front by
 * createConstruction, the builder's methods write into it, and build hands it out.
 */
public abstract class AbstractBuilder<S> {

    protected final S construction;

    protected AbstractBuilder() {
        this.construction = createConstruction();
    }

    protected abstract S createConstruction();

    public S build() {
        return construction;
    }
}
