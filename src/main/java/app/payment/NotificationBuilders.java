/*
 * Creates a Notification.Builder bound to the given notification channel ID, using the
 * channel-aware constructor.
 */
package app.payment;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilders {

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

}
