/*
 * Handles Firebase Cloud Messaging callbacks. A message with a non-empty data map schedules a
 * background job, and a message with a notification payload is shown as a notification. Tapping it
 * opens PlayerActivity with selected data values as extras. A message carrying both does both. New
 * registration tokens are logged and passed to sendRegistrationToServer.
 */
package com.calnerel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnerel.main.PlayerActivity;
import com.minyue.geminggequ.R;

import job.MyJobService;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // The job carries nothing from the message; the data map reaches the app only through
            // the notification intent below.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A data-only message produces no visible notification.
            String messageBody = remoteMessage.getNotification().getBody();
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + messageBody);

            // Stays null when the payload has no image, which skips the Glide download in
            // showNotification.
            String imageUrl = null;
            Uri uri = remoteMessage.getNotification().getImageUrl();
            if (uri != null) {
                imageUrl = uri.toString();
            }

            showNotification(remoteMessage.getNotification().getTitle(), messageBody, imageUrl,
                    remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // GooglePlayDriver runs the job through Google Play services; mustSchedule throws instead
        // of returning a status when scheduling fails.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.mustSchedule(myJob);
    }

    /**
     * Does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void showNotification(String title, String messageBody, String imageUrl, Map<String,String> kv) {
        // Copies up to four known keys from the data map, skipping absent ones, so PlayerActivity
        // sees only the values the sender set.
        Intent intent = new Intent(this, PlayerActivity.class);
        String value = kv.get("NewMarketUrl");
        if (value != null) {
            intent.putExtra("NewMarketUrl", value);
        }
        value = kv.get("App");
        if (value != null) {
            intent.putExtra("App", value);
        }
        value = kv.get("FileName");
        if (value != null) {
            intent.putExtra("FileName", value);
        }
        value = kv.get("Title");
        if (value != null) {
            intent.putExtra("Title", value);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing PlayerActivity, which gets the extras
        // through onNewIntent instead of a new instance starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, each message overwrites the
        // extras of the same PendingIntent. The fixed notification id 0 below likewise replaces
        // the previous notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap bitmap = null;
        FutureTarget<Bitmap> future = null;
        if (imageUrl != null) {
            // submit() followed by get() blocks this thread until the image loads. Any failure is
            // printed and bitmap stays null, so the notification is shown without a large icon.
            future = Glide.with(this).asBitmap().load(imageUrl).submit();
            try {
                bitmap = future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).clear(future);
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_stat_ic_notification)
                        .setContentTitle(title)
                        .setSubText(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(6)
                        .setLargeIcon(bitmap)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setBypassDnd(true);
            channel.setVibrationPattern(new long[]{100, 100, 200});
            notificationManager.createNotificationChannel(channel);
        }



        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
