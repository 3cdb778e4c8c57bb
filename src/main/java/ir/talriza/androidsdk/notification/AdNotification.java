/*
 * Builds and posts one Android notification from a set of optional fields. AdNotificationBuilder
 * collects the values, starting with a default small icon and the single ADVERTISING channel, and
 * build() copies them into an AdNotification whose fields never change. show(Context) turns that
 * object into a NotificationCompat builder, skipping null or empty fields, and picks a big-text or
 * big-picture style. It then makes sure the channel exists on Android 8 and later and posts the
 * result under a fixed tag and the given id. Click and delete behaviour come from
 * PendingIntentProvider objects, which are asked for their intents only when show runs.
 */
package ir.talriza.androidsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.log.Logger;

import ir.talriza.androidsdk.R;

public class AdNotification {

    private final String title;
    private final String text;
    private final String subText;
    private final String soundUri;
    private final int iconRes;
    private final Channel channel;
    private final int id;
    private final PendingIntentProvider clickIntent;
    private final PendingIntentProvider deleteIntent;
    private final String largeIconPath;
    private final String bigPicturePath;
    private final String bigText;
    private final String summary;
    private final String bigContentTitle;

    /**
     * Package-private, so instances come from AdNotificationBuilder.build(). The dismissIntent
     * argument is stored as deleteIntent.
     */
    AdNotification(String title, String text, String subText, String soundUri, int iconRes,
                   Channel channel, int id, PendingIntentProvider clickIntent, PendingIntentProvider dismissIntent,
                   String largeIcon, String bigPicture, String bigText, String summary, String bigContentTitle) {
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.soundUri = soundUri;
        this.iconRes = iconRes;
        this.channel = channel;
        this.id = id;
        this.clickIntent = clickIntent;
        this.deleteIntent = dismissIntent;
        this.largeIconPath = largeIcon;
        this.bigPicturePath = bigPicture;
        this.bigText = bigText;
        this.summary = summary;
        this.bigContentTitle = bigContentTitle;
    }

    /**
     * Each call rebuilds the notification and posts it again under the same tag and id, which
     * replaces any copy still shown. Image files are decoded on the calling thread.
     */
    public void show(Context context) {
        // Auto-cancel removes the notification once it is tapped. The channel named here is
        // created further down, before posting.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getChannelId())
                .setAutoCancel(true)
                .setSmallIcon(iconRes);
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (text != null) {
            builder.setContentText(text);
        }
        if (this.subText != null) {
            builder.setSubText(subText);
        }
        // A null sound URI falls back to the system default notification sound. On Android 8 and
        // later the channel's sound is used instead of this one.
        if (this.soundUri != null) {
            builder.setSound(Uri.parse(soundUri));
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // A provider may return null, and then no content intent is set.
        if (clickIntent != null) {
            PendingIntent pendingIntent = clickIntent.getPendingIntent();
            if (pendingIntent != null)
                builder.setContentIntent(pendingIntent);
        }
        if (deleteIntent != null) {
            PendingIntent pendingIntent = deleteIntent.getPendingIntent();
            if (pendingIntent != null)
                builder.setDeleteIntent(pendingIntent);
        }

        // BitmapFactory.decodeFile returns null for a missing or unreadable file, so a bad path
        // leaves no large icon.
        if (this.largeIconPath != null && !largeIconPath.isEmpty()) {
            builder.setLargeIcon(BitmapFactory.decodeFile(largeIconPath));
        }

        // bigContentTitle and summary are passed to the style even when they are null.
        if (this.bigText != null && !this.bigText.isEmpty()) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(this.bigText)
                    .setBigContentTitle(this.bigContentTitle)
                    .setSummaryText(this.summary);
            builder.setStyle(bigTextStyle);
        }

        // This style is set after the big-text style, so when both a big picture and big text are
        // given, the big-picture style replaces it and bigText is not shown.
        if (this.bigPicturePath != null && !bigPicturePath.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeFile(bigPicturePath);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText(this.summary)
                    .setBigContentTitle(this.bigContentTitle);
            builder.setStyle(bigPictureStyle);
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification is built first because the content view adjusted below exists only on
        // the built Notification.
        final Notification notification = builder.build();

        // When a large icon is set, the platform's right_icon view in the collapsed layout is made
        // invisible. getIdentifier returns 0 when the id is not found, and contentView may be
        // null, so both are checked before the view is touched.
        if (this.largeIconPath != null && !this.largeIconPath.isEmpty()) {
            final int right = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (right != 0 && notification.contentView != null) {
                notification.contentView.setViewVisibility(right, View.INVISIBLE);
            }
        }

        if (notificationManager != null) {
            // From Android 8 a notification is posted only on a channel that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset its importance or
                // sound, so this can run on every show.
                notificationManager.createNotificationChannel(new NotificationChannel(channel.getChannelId(),
                        channel.channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The tag and id together identify the notification: posting again with the same pair
            // replaces it, while a different id adds a second one.
            notificationManager.notify("adad", this.id, notification);
        } else {
            Logger.debug("ADAD_SDK", "notificationManager is null, can't show notification");
        }
    }

    /**
     * AdNotificationBuilder has no setter for the channel, so every notification uses this one
     * constant.
     */
    public enum Channel {
        ADVERTISING("adv", "adv channel");
        private final String channelId;
        private final String channelName;

        Channel(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    /**
     * Starts with the default notification icon and the ADVERTISING channel. Every other field
     * stays null until it is set, and show() skips null fields. The id is fixed when the builder
     * is created.
     */
    public static class AdNotificationBuilder {
        private final int id;
        private String title;
        private String text;
        private String subText;
        private String soundUri;
        private int iconRes;
        private PendingIntentProvider clickIntent;
        private PendingIntentProvider deleteIntent;
        private Channel channel;
        private String largeIconPath;
        private String bigPicturePath;
        private String bigText;
        private String summary;
        private String bigContentTitle;

        public AdNotificationBuilder(int notificationId) {
            this.iconRes = R.drawable.ic_adad_notifications;
            this.channel = Channel.ADVERTISING;
            this.id = notificationId;
        }

        public AdNotificationBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public AdNotificationBuilder setSubText(String subText) {
            this.subText = subText;
            return this;
        }

        public AdNotificationBuilder setSoundUri(String soundUri) {
            this.soundUri = soundUri;
            return this;
        }

        public AdNotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AdNotificationBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public AdNotificationBuilder setClickIntent(PendingIntentProvider clickIntent) {
            this.clickIntent = clickIntent;
            return this;
        }

        public AdNotificationBuilder setLargeIconPath(String largeIconPath) {
            this.largeIconPath = largeIconPath;
            return this;
        }

        public AdNotificationBuilder setBigPicturePath(String bigPicturePath) {
            this.bigPicturePath = bigPicturePath;
            return this;
        }

        public AdNotificationBuilder setBigContentTitle(String bigContentTitle) {
            this.bigContentTitle = bigContentTitle;
            return this;
        }

        public AdNotificationBuilder setBigText(String bigText) {
            this.bigText = bigText;
            return this;
        }

        public AdNotificationBuilder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public AdNotificationBuilder setDeleteIntent(PendingIntentProvider deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }


        /**
         * Copies the current values, so later setter calls do not change an AdNotification that
         * has already been built.
         */
        public AdNotification build() {
            return new AdNotification(title, text, subText, soundUri, iconRes, channel, id, clickIntent, deleteIntent, largeIconPath, bigPicturePath, bigText, summary, bigContentTitle);
        }

    }
}
