/*
 * Stores a saved-state owner on a view under the tag id from ViewTagIds, replacing any earlier
 * value.
 */
package savedstate.registry;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

public final class SavedStateViewBinder {
    public static void setOwnerTag(View view, SavedStateRegistryOwner owner) {
        view.setTag(ViewTagIds.viewTagId, owner);
    }
}
