/*
 * Drives MLPlayService through the IPlayService binder it returns from onBind, as a bound client
 * would. Each test checks three outputs: the PLAY_STATE_ACTION broadcasts, the notification with
 * id 1, and whether the service stopped itself. Notification buttons are imitated with
 * CONTROL_ACTION broadcasts. Song lengths come from media info registered with the shadow
 * MediaPlayer, so idle(60000) plays a song to its end.
 */
package com.calnerel.service

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calnerel.core.Song
import com.calnerel.main.TimeUtils
import com.calnerel.main.idle
import com.minyue.geminggequ.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.IPlayService
import playback.MusicPlayer
import playback.PlayState

@RunWith(RobolectricTestRunner::class)
class MLPlayServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only created, never started: binding through onBind is enough for the player calls.
     */
    private val controller = Robolectric.buildService(MLPlayService::class.java).create()
    /**
     * Within one process, asInterface returns the local stub, so calls reach the service without
     * IPC.
     */
    private val player = IPlayService.Stub.asInterface(controller.get().onBind(Intent(app, MLPlayService::class.java)))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val songs = listOf(song(1), song(2))

    /** Stands in for the audio device: each song lasts a minute. */
    private fun song(number: Int) = Song("Song $number", "/music/song$number.mp3").also {
        // 60000 is the duration in ms and 0 the preparation delay, so preparing needs no extra
        // clock time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.path), ShadowMediaPlayer.MediaInfo(60000, 0))
    }

    /**
     * The latest play-state broadcast among everything the app has sent.
     */
    private fun lastState(): Intent =
        shadowOf(app).broadcastIntents.last { it.action == TimeUtils.PLAY_STATE_ACTION }

    private fun playing(index: Int) {
        assertEquals(PlayState.STATE_PLAYING, player.playState)
        // -9 is no code the service sends, so a missing extra fails the check.
        assertEquals(index, lastState().getIntExtra("PLAY_MUSIC_INDEX", -9))
    }

    /**
     * Inflates the notification's RemoteViews so its texts and icons can be read like ordinary
     * views.
     */
    private fun notified(): View = notifications.getNotification(1).contentView.apply(app, null)

    private fun playIcon(): Int =
        shadowOf(notified().findViewById<ImageView>(R.id.play_notify_play)!!.drawable).createdFromResId

    private fun notificationSize(): Int {
        // This is the parcel size of the RemoteViews. It grows if every update adds actions to the
        // same RemoteViews, which the size check in the button test guards against.
        val parcel = Parcel.obtain()
        notifications.getNotification(1).contentView.writeToParcel(parcel, 0)
        return parcel.dataSize().also { parcel.recycle() }
    }

    private fun startPlaying(index: Int) {
        player.setMusicList(songs)
        player.play(index)
        idle()
    }

    private fun control(status: Int) {
        // setPackage keeps the broadcast inside the app, and idle() delivers it to the receiver.
        app.sendBroadcast(Intent(TimeUtils.CONTROL_ACTION).setPackage(app.packageName).putExtra("status", status))
        idle()
    }

    @Test
    fun boundClientPlaysAndEveryStateIsBroadcastAndNotified() {
        player.setMusicList(songs)
        assertTrue(player.play(0))
        idle()
        playing(0)
        val state = lastState()
        assertEquals(PlayState.STATE_PLAYING, state.getIntExtra("PLAY_STATE_NAME", -9))
        // 1 marks that the state code changed with this report.
        assertEquals(1, state.getIntExtra("MUSIC_STATUS_CHANGE", 0))
        assertEquals("Song 1", state.getBundleExtra("MusicData")!!.getParcelable<Song>("MusicData")!!.title)
        assertEquals("Now playing: Song 1", notified().findViewById<TextView>(R.id.play_notify_arts)!!.text.toString())
        assertEquals(R.drawable.ic_pause, playIcon())

        assertTrue(player.pause())
        assertEquals(PlayState.STATE_PAUSED, lastState().getIntExtra("PLAY_STATE_NAME", -9))
        assertEquals(R.drawable.ic_play_arrow, playIcon())
        assertTrue(player.replay())
        assertTrue(player.seekTo(5000))
        idle()
        assertEquals(5000, player.position)
        assertEquals(60000, player.duration)

        assertTrue(player.next())
        idle()
        playing(1)
        // A path not yet in the list is appended, so the new song becomes index 2.
        assertTrue(player.playSong(Song("Song 3", song(3).path)))
        idle()
        playing(2)
        val list = ArrayList<Song>()
        // The list comes back through an out parameter of the binder call.
        player.getMusicList(list)
        assertEquals(listOf("Song 1", "Song 2", "Song 3"), list.map { it.title })

        assertTrue(player.stop())
        assertEquals(PlayState.STATE_STOPPED, player.playState)
        player.exit()
        assertNull(notifications.getNotification(1))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun notificationButtonsDriveThePlayerAndCloseReleases() {
        startPlaying(0)
        val size = notificationSize()
        // Status 1 toggles play and pause, 3 moves to the next song and 2 to the previous one, as
        // the checks after each press show.
        control(1)
        assertEquals(PlayState.STATE_PAUSED, player.playState)
        control(1)
        playing(0)
        assertEquals("the notification does not grow", size, notificationSize())
        control(3)
        playing(1)
        control(2)
        playing(0)

        // -1 is the close button: it reports STATE_CLOSED, removes the notification and stops the
        // service.
        control(-1)
        assertEquals(PlayState.STATE_CLOSED, lastState().getIntExtra("PLAY_STATE_NAME", -9))
        assertNull(notifications.getNotification(1))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        control(1)
        assertEquals("the released service hears no more buttons", PlayState.STATE_PLAYING, player.playState)
    }

    @Test
    fun ejectedMediaStopsThePlayerAndRemovingTheTaskReleases() {
        startPlaying(0)
        // A media eject stops playback but keeps the notification; the notification is cleared
        // only when the task is removed.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/sdcard")))
        idle()
        assertEquals(PlayState.STATE_STOPPED, player.playState)
        assertTrue(notifications.getNotification(1) != null)

        controller.get().onTaskRemoved(Intent())
        assertNull(notifications.getNotification(1))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun destroyingTheServiceReleasesTheWifiLockAndReceivers() {
        startPlaying(0)
        // wifiLock is private, so it is read by reflection before destroy, to check afterwards
        // that it was released.
        val wifiLock = MLPlayService::class.java.getDeclaredField("wifiLock")
            .apply { isAccessible = true }.get(controller.get()) as WifiManager.WifiLock
        controller.destroy()
        assertFalse(wifiLock.isHeld)
        control(1)
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/sdcard")))
        idle()
        assertEquals("the destroyed service hears nothing", PlayState.STATE_PLAYING, player.playState)
    }

    @Test
    fun playModesDecideWhatFollowsAFinishedSong() {
        startPlaying(1)
        // 60000 ms ends song 2, and the second idle() runs the prepare of the following song,
        // which list loop wraps to index 0.
        idle(60000)
        idle()
        playing(0)
        player.setPlayMode(MusicPlayer.MODE_SINGLE_LOOP)
        // Single loop replays index 0 instead of moving on to 1.
        idle(60000)
        idle()
        playing(0)
        player.setPlayMode(MusicPlayer.MODE_SHUFFLE)
        idle(60000)
        // Shuffle picks a random index, so only the playing state is checked.
        idle()
        assertEquals(PlayState.STATE_PLAYING, player.playState)
    }

    @Test
    fun nextAndPrevWrapAndNothingToDoReturnsFalse() {
        // A fresh service has no song, so every control reports failure instead of throwing.
        assertEquals(PlayState.STATE_NO_SONG, player.playState)
        assertFalse(player.play(0))
        assertFalse(player.next())
        assertFalse(player.prev())
        assertFalse(player.replay())
        assertFalse(player.pause())
        assertFalse(player.seekTo(10))

        player.setMusicList(songs)
        // 2 is one past the end of a two-song list.
        assertFalse(player.play(2))
        assertFalse(player.play(-1))
        player.play(1)
        // From index 1, next wraps to 0, and prev then wraps back to 1.
        assertTrue(player.next())
        idle()
        playing(0)
        assertTrue(player.prev())
        idle()
        playing(1)
    }
}
