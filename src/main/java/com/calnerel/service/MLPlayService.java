/*
 * Runs music playback as a bound foreground service. Clients drive a MusicPlayer through the
 * IPlayService binder. The player reports each change to playerListener, and broadcastPlayState
 * turns it into a playStateAction broadcast and, unless the state is closed, a refreshed
 * notification. The notification's buttons send control broadcasts that ControlReceiver maps to
 * play/pause, previous, next or close. onCreate must build the player before the notification,
 * because the notification text reads the current song. release is the shared teardown, and after
 * it refreshNotification does nothing because notificationManager is null.
 */
package com.calnerel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calnerel.core.Song;
import com.calnerel.main.PlayerActivity;
import com.calnerel.main.TimeUtils;
import com.minyue.geminggequ.R;

import playback.IPlayService;
import playback.MusicPlayer;
import playback.PlayState;
import playback.PlayStateListener;

import java.util.List;

public class MLPlayService extends Service {
    /**
     * This one action serves three roles: it is sent by the notification buttons, matched by
     * ControlReceiver's filter, and used as the notification channel id and name.
     */
    public static final String controlAction = TimeUtils.CONTROL_ACTION;
    private final String playStateAction = TimeUtils.PLAY_STATE_ACTION;

    private MusicPlayer player;
    private WifiManager.WifiLock wifiLock;
    private NotificationManagerCompat notificationManager;
    private Notification notification;
    private boolean foregroundStarted = false;

    private ControlReceiver controlReceiver;
    private MediaReceiver mediaReceiver;

    /**
     * Each method forwards to player, so results and the rules on positions and modes are those of
     * MusicPlayer.
     */
    private IPlayService.Stub binder = new IPlayService.Stub() {
        // Appends the player's songs to the caller's list rather than replacing it, so entries
        // already in list are kept; an empty player list leaves it unchanged.
        @Override
        public void getMusicList(List<Song> list) throws RemoteException {
            List<Song> temp = player.getMusicList();
            int len = temp.size();
            for (int i = 0; i < len; i++) {
                list.add(temp.get(i));
            }
        }

        // Stops the player first, then runs release, which also stops the service.
        @Override
        public void exit() throws RemoteException {
            player.exit();
            release();
        }

        @Override
        public boolean play(int pos) throws RemoteException {
            Log.i("MusicService", "play pos = " + pos);
            return player.play(pos);
        }

        // Only replay refreshes the notification directly; the other calls here leave the
        // notification untouched.
        @Override
        public boolean replay() throws RemoteException {
            boolean result = player.replay();
            refreshNotification();
            return result;
        }

        @Override
        public boolean next() throws RemoteException {
            return player.next();
        }

        @Override
        public int getPosition() throws RemoteException {
            return player.getPosition();
        }

        @Override
        public boolean playSong(Song data) throws RemoteException {
            return player.playSong(data);
        }

        @Override
        public int getDuration() throws RemoteException {
            return player.getDuration();
        }

        @Override
        public void setMusicList(List<Song> songList) throws RemoteException {
            player.setMusicList(songList);
        }

        @Override
        public int getPlayState() throws RemoteException {
            return player.getPlayState();
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return player.getPlayMode();
        }

        @Override
        public boolean pause() throws RemoteException {
            return player.pause();
        }

        @Override
        public boolean seekTo(int progress) throws RemoteException {
            return player.seekTo(progress);
        }

        @Override
        public boolean stop() throws RemoteException {
            return player.stop();
        }

        @Override
        public void updateState() throws RemoteException {
            player.updateState(false);
        }

        @Override
        public void setPlayMode(int mode) throws RemoteException {
            player.setPlayMode(mode);
        }

        @Override
        public boolean prev() throws RemoteException {
            return player.prev();
        }
    };

    private PlayStateListener playerListener = new PlayStateListener() {

        @Override
        public void onStateChanged(PlayState playState) {
            broadcastPlayState(playState);
        }
    };

    /**
     * Builds the ongoing notification once. refreshNotification later gives it a new contentView
     * and posts it again.
     */
    private void createNotification() {
        // A non-null notificationManager marks the notification as built; onCreate and
        // refreshNotification test it, and release clears it.
        notificationManager = NotificationManagerCompat.from(this);

        // Channels exist from Android O. This one is kept silent: low importance, no sound, lights
        // or badge, and a zero vibration pattern.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    controlAction, controlAction, NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null);
            mChannel.enableLights(false);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, controlAction);

        RemoteViews normalView = new RemoteViews(getPackageName(), R.layout.play_notify_big_view);
        final Intent appPlayerActivity = new Intent(this, PlayerActivity.class);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, appPlayerActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setCustomBigContentView(normalView).setContent(normalView)
                .setSmallIcon(R.mipmap.ic_launcher).setOngoing(true).setDefaults(8).setCategory(NotificationCompat.CATEGORY_MESSAGE).setVibrate(new long[] { 0 }).setSound(null)
                .setContentIntent(contentPendingIntent);

        // Applied only above Android M. With setOnlyAlertOnce, reposts from refreshNotification do
        // not alert again.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            builder.setOnlyAlertOnce(true).setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        setButtonIntents(normalView);
        updateNotificationText(normalView);
        normalView.setImageViewResource(R.id.play_notify_play, isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);

        notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
    }

    /**
     * Wires the four buttons to controlAction broadcasts, each carrying a status extra that
     * handleControlIntent switches on: 1 play/pause, 3 next, 2 previous, -1 close. Each
     * PendingIntent uses its status as the request code. Android treats intents that differ only
     * in extras as the same PendingIntent, so with one shared code FLAG_UPDATE_CURRENT would make
     * every button send the last status set.
     */
    private void setButtonIntents(RemoteViews normalView) {
        Intent btIntent;
        PendingIntent btPendingIntent;

        btIntent = new Intent(controlAction);
        btIntent.setPackage(getPackageName());
        btIntent.putExtra("status", 1);
        btPendingIntent = PendingIntent.getBroadcast(this, 1, btIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        normalView.setOnClickPendingIntent(R.id.play_notify_play, btPendingIntent);

        btIntent = new Intent(controlAction);
        btIntent.setPackage(getPackageName());
        btIntent.putExtra("status", 3);
        btPendingIntent = PendingIntent.getBroadcast(this, 3, btIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        normalView.setOnClickPendingIntent(R.id.play_notify_next, btPendingIntent);

        btIntent = new Intent(controlAction);
        btIntent.setPackage(getPackageName());
        btIntent.putExtra("status", 2);
        btPendingIntent = PendingIntent.getBroadcast(this, 2, btIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        normalView.setOnClickPendingIntent(R.id.play_notify_pre, btPendingIntent);

        btIntent = new Intent(controlAction);
        btIntent.setPackage(getPackageName());
        btIntent.putExtra("status", -1);
        btPendingIntent = PendingIntent.getBroadcast(this, -1, btIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        normalView.setOnClickPendingIntent(R.id.play_notify_close, btPendingIntent);
    }

    /**
     * Fills in the app name and "now playing: <title>". It shows the pause icon while playing and
     * the play icon otherwise.
     */
    private void updateNotificationText(RemoteViews normalView) {
        // With no current song, the text is left as the layout has it.
        Song music = player.getCurrentSong();
        if (music == null) {
            return;
        }
        final String mainTrackInfo = music.getTitle();

        normalView.setTextViewText(R.id.play_notify_name, getString(R.string.app_name));
        normalView.setTextViewText(R.id.play_notify_arts, getString(R.string.now_playing) + ": " + mainTrackInfo);
        normalView.setImageViewResource(R.id.play_notify_play, isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
    }

    /**
     * Can run more than once (close button, exit, onTaskRemoved, onDestroy). The isHeld check, the
     * ignored unregister exception and the null check make repeats no-ops for those steps.
     */
    public void release() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        try {
            unregisterReceiver(controlReceiver);
        } catch (Exception e) {
        }

        // Id 1 is the id that every startForeground call uses.
        if (notificationManager != null) {
            notificationManager.cancel(1);
            notificationManager = null;
        }

        // stopForeground(true) also removes the notification. stopSelf does not destroy the
        // service while clients remain bound, so binder calls can still reach player afterwards.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Flag extras are added only when set, so receivers must treat a missing MUSIC_STATUS_CHANGE
     * or MUSIC_OTHER_SONG as unset. For example, the close button's state has null music, so it
     * carries no MusicData. Its closed state also skips the refresh, so startForeground does not
     * repost what release removes.
     */
    public void broadcastPlayState(PlayState playState) {
        Intent intent = new Intent(playStateAction);
        intent.putExtra("PLAY_STATE_NAME", playState.getState());
        intent.putExtra("PLAY_MUSIC_INDEX", playState.getIndex());
        if (playState.isStatusChanged()) {
            intent.putExtra("MUSIC_STATUS_CHANGE", 1);
        }
        if (playState.isOtherSong()) {
            intent.putExtra("MUSIC_OTHER_SONG", 1);
        }
        if (playState.getState() != PlayState.STATE_NO_SONG && playState.getMusic() != null) {
            // The Song parcelable is nested inside a Bundle under MusicData, so receivers must
            // unwrap the bundle first.
            Bundle bundle = new Bundle();
            bundle.putParcelable("MusicData", playState.getMusic());
            intent.putExtra("MusicData", bundle);
        }
        if (playState.getState() != PlayState.STATE_CLOSED) {
            refreshNotification();
        }
        sendBroadcast(intent);
    }

    /**
     * Reposts through startForeground with id 1. This replaces the shown notification and keeps
     * the service in the foreground, with text and icon taken from the current player state.
     */
    public void refreshNotification() {
        if (notificationManager == null) {
            return;
        }
        // A fresh view each time, so the actions set on it do not pile up.
        notification.contentView = notification.bigContentView =
                new RemoteViews(getPackageName(), R.layout.play_notify_big_view);
        updateNotificationText(notification.contentView);
        setButtonIntents(notification.contentView);
        notification.contentView.setImageViewResource(R.id.play_notify_play, isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
        startForeground(1, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, because createNotification below reads the current song and play state
        // from it.
        player = new MusicPlayer(this, playerListener);

        mediaReceiver = new MediaReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI, so the filter must name that scheme or none of
        // them match.
        intentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentFilter);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A full Wi-Fi lock is held for the service's lifetime. Release drops it, at the latest
        // when the service is destroyed.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
        wifiLock.acquire();

        controlReceiver = new ControlReceiver();
        IntentFilter controlIntent = new IntentFilter(controlAction);
        // From Android 13, a runtime receiver must declare whether it is exported; not exported
        // limits it to broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, controlIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, controlIntent);
        }

        // A fresh instance has no manager yet, so this builds the notification and enters the
        // foreground right away.
        if (notificationManager == null) {
            createNotification();
            startForeground(1, notification);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        // Closes the player before release, so removing the task ends playback and removes the
        // notification.
        player.close();
        release();
    }

    private boolean isPlaying() {
        return player.getPlayState() == PlayState.STATE_PLAYING;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * release is repeat-safe, but it never unregisters mediaReceiver, so that receiver is
     * unregistered only here.
     */
    @Override
    public void onDestroy() {
        release();
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only an eject acts, by calling player.exit(); mount, unmount and scan-finished are received
     * but ignored.
     */
    class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {

            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                player.exit();
            }
        }
    }

    class ControlReceiver extends BroadcastReceiver {
        public void handleControlIntent(Intent intent) {
            // -2 is the default when the extra is missing; it and any other unknown value match no
            // case and do nothing.
            final int status = intent.getIntExtra("status", -2);
            switch (status) {
                case -1:
                    // Broadcast before release so listeners get the closed state and current
                    // index. broadcastPlayState skips the refresh for a closed state, so release's
                    // removal of the notification stands.
                    broadcastPlayState(new PlayState(PlayState.STATE_CLOSED, player.getCurrentIndex(), false,
                            false, null));
                    release();
                    break;
                case 1:
                    player.playOrPause();
                    break;
                case 2:
                    player.prev();
                    break;
                case 3:
                    player.next();
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(controlAction)) {
                handleControlIntent(intent);
            }
        }
    }
}
