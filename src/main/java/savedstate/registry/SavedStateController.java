package savedstate.registry;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Controller of a {@link SavedStateRegistry} that holds the owner's saved state.
 * <p>
 * Instances are created with {@link #create(SavedStateOwner)}.
 */
public final class SavedStateController {

    /**
     * Creates a new SavedStateController for the given owner.
     *
     * @param owner the owner of the saved state
     */
    public static SavedStateController create(SavedStateOwner owner) {
        // This is the same as Companion.create; each call builds a fresh registry.
        return Companion.create(owner);
    }

    private final SavedStateOwner owner;
    private final SavedStateRegistry registry;
    private boolean attached;

    private SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    public SavedStateRegistry getRegistry() {
        return registry;
    }

    /**
     * Attaches the registry to the owner's lifecycle. Must be called while the
     * owner is still in its initialization stage.
     */
    public void attach() {
        Lifecycle lifecycle = owner.getLifecycle();
        // The state check runs first, so a late call throws before anything is registered or the
        // flag is set.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        registry.performAttach(lifecycle);
        // This marks attachment as done so that restore() does not attach a second time.
        attached = true;
    }

    /**
     * Restores saved state from the given bundle, attaching first if that has not happened yet.
     *
     * @param savedState - bundle with state or null
     */
    public void restore(Bundle savedState) {
        // Attachment happens lazily here, so restoring without an earlier attach() still requires
        // the owner to be in INITIALIZED.
        if (!attached) {
            attach();
        }
        Lifecycle lifecycle = owner.getLifecycle();
        // Restore must happen before the owner reaches STARTED. A null bundle is allowed.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
        registry.performRestore(savedState);
    }

    public void save(Bundle outBundle) {
        registry.performSave(outBundle);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates SavedStateController
         */
        public SavedStateController create(SavedStateOwner owner) {
            return new SavedStateController(owner);
        }
    }
}
