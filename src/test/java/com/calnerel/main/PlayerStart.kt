/*
 * A manual harness rather than an assertion test. It boots the app, binds the play service through
 * its AIDL interface, hands it the songs and lets Robolectric's clock run each song to its end, so
 * the console shows the broadcast sequence of a whole play list.
 */
package com.calnerel.main

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import androidx.startup.InitializationProvider
import com.calnerel.core.Song
import com.calnerel.service.MLPlayService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playback.IPlayService
import java.io.File

/**
 * Starts the app in Robolectric and plays the audio files that -Dsongs names (comma-separated),
 * printing each play-state broadcast: mvn -q test -Dtest=PlayerStart -Dsongs=a.mp3,b.mp3
 * Robolectric's MediaPlayer stands in for the audio device: each song lasts three minutes of its
 * clock.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerStart {
    private val songLength = 180000

    @Test
    fun start() {
        // Robolectric has created AppExtend from the manifest; the host's startup provider runs.
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        Robolectric.buildActivity(PlayerActivity::class.java).setup()
        // Registered before binding so the first broadcasts are caught; -1 in the output means an
        // extra was absent.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The song travels as a Parcelable inside a Bundle extra, both keyed "MusicData".
                val song = intent.getBundleExtra("MusicData")?.getParcelable<Song>("MusicData")
                println("PLAY_STATE_NAME=" + intent.getIntExtra("PLAY_STATE_NAME", -1)
                        + " PLAY_MUSIC_INDEX=" + intent.getIntExtra("PLAY_MUSIC_INDEX", -1)
                        + " MusicData=" + song?.title)
            }
        }, IntentFilter(TimeUtils.PLAY_STATE_ACTION), Context.RECEIVER_NOT_EXPORTED)

        val component = ComponentName(app, MLPlayService::class.java)
        val service = Robolectric.buildService(MLPlayService::class.java).create().get()
        // Tells Robolectric which binder bindService should deliver for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent()))
        var player: IPlayService? = null
        app.bindService(Intent().setComponent(component), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                // Within one process, asInterface returns the local stub, so calls run directly on
                // the service.
                player = IPlayService.Stub.asInterface(binder)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }, Context.BIND_AUTO_CREATE)
        // onServiceConnected runs on the looper, so player stays null until this idle().
        idle()

        // Blank entries are dropped, and each path must name an existing file or require throws.
        val songs = System.getProperty("songs", "").split(",").filter { it.isNotBlank() }.map { path ->
            require(File(path).isFile) { "No audio file at $path" }
            // Without registered media info the shadow MediaPlayer cannot prepare this path; 0 is
            // the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(songLength, 0))
            Song(File(path).nameWithoutExtension, path)
        }
        player!!.setMusicList(songs)
        player!!.play(0)
        idle()
        // Advancing one song length per song lets each song finish and list loop move on; after
        // the last song it wraps to the first.
        songs.forEach { _ -> idle(songLength.toLong()) }
        // stop then exit end playback and let the service release itself before the final idle().
        player!!.stop()
        player!!.exit()
        idle()
    }
}
