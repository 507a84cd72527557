package eu.elnerex.mapi.core;

/**
 * Answer to a menu shown to the user: the menu with its selection, and whether it was chosen or
 * cancelled.
 */
public interface MenuInputCallback {
    void execute(Menu menu, boolean selected, boolean cancel);
}
