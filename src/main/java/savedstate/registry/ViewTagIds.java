/*
 * Tag key read by setOwnerTag; reassigning this non-final field changes which tag later calls
 * write.
 */
package savedstate.registry;

public final class ViewTagIds {
    public static int viewTagId = 2131296784;
}
