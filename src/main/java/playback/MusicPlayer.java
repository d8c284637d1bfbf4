/*
 * Wraps one MediaPlayer, created on the first play and released by close, behind index-based
 * controls over a list this class owns. Every change goes through setState, which builds a
 * PlayState and calls the listener at once, so PREPARING reaches the listener synchronously and
 * PLAYING only later, from onPrepared. play is the one place audio is loaded: next, prev, replay,
 * playSong and onCompletion all end there, and the play mode only changes which index they pass.
 */
package playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.calnerel.core.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the song list through one MediaPlayer and reports every state change to its listener.
 * The play mode decides which song next and prev choose and what follows a finished song.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int MODE_LIST_LOOP = 0;
    public static final int MODE_SINGLE_LOOP = 1;
    public static final int MODE_SHUFFLE = 2;

    private static final String TAG = "MusicPlayer";

    private final Context context;
    private final PlayStateListener listener;
    private final List<Song> musicList = new ArrayList<>();
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    /**
     * -1 means no current song; after a failed load, the index still points at that song.
     */
    private int index = -1;
    /**
     * Holds only STOPPED, PREPARING, PLAYING or PAUSED; STATE_NO_SONG is derived in getPlayState.
     */
    private int state = PlayState.STATE_STOPPED;
    private int playMode = MODE_LIST_LOOP;

    public MusicPlayer(Context context, PlayStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list; what was playing stops and no song is current.
     */
    public void setMusicList(List<Song> list) {
        // Stopping before the list changes lets that last report still name the old current song.
        stop();
        musicList.clear();
        musicList.addAll(list);
        index = -1;
    }

    public List<Song> getMusicList() {
        // Returns the list itself, not a copy.
        return musicList;
    }

    public boolean play(int pos) {
        if (pos < 0 || pos >= musicList.size()) {
            return false;
        }
        // For example, with index 1, play(1) reports otherSong false and play(0) reports true.
        boolean otherSong = pos != index;
        // Set before loading, so a failed load still leaves that song current and reported as
        // STOPPED.
        index = pos;
        MediaPlayer player = getMediaPlayer();
        // reset brings the MediaPlayer back to its idle state, the only one where setDataSource is
        // allowed, whatever it was doing.
        player.reset();
        try {
            player.setDataSource(musicList.get(pos).getPath());
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + musicList.get(pos).getPath(), e);
            setState(PlayState.STATE_STOPPED, otherSong);
            return false;
        }
        setState(PlayState.STATE_PREPARING, otherSong);
        // prepareAsync returns at once; onPrepared later starts playback and reports PLAYING.
        player.prepareAsync();
        return true;
    }

    /**
     * Plays the song from the list, adding it at the end when its audio is not in the list yet.
     */
    public boolean playSong(Song song) {
        for (int i = 0; i < musicList.size(); i++) {
            // Matched by path only; when a match is found, the passed song's title is not used.
            if (musicList.get(i).getPath().equals(song.getPath())) {
                return play(i);
            }
        }
        musicList.add(song);
        return play(musicList.size() - 1);
    }

    public boolean playOrPause() {
        // PREPARING also lands in replay, which returns false for it.
        return state == PlayState.STATE_PLAYING ? pause() : replay();
    }

    public boolean pause() {
        if (state != PlayState.STATE_PLAYING) {
            return false;
        }
        mediaPlayer.pause();
        setState(PlayState.STATE_PAUSED, false);
        return true;
    }

    /**
     * Resumes the paused song, or starts the current one again when stopped.
     */
    public boolean replay() {
        if (state == PlayState.STATE_PAUSED) {
            mediaPlayer.start();
            setState(PlayState.STATE_PLAYING, false);
            return true;
        }
        // With no current song this is play(-1), which fails its range check.
        return state == PlayState.STATE_STOPPED && play(index);
    }

    public boolean next() {
        if (musicList.isEmpty()) {
            return false;
        }
        if (playMode == MODE_SHUFFLE) {
            // The random pick can be the current index, which then restarts the same song with
            // otherSong false.
            return play(random.nextInt(musicList.size()));
        }
        // For example, with 3 songs, index 2 wraps to 0, and index -1 gives 0.
        return play(index + 1 < musicList.size() ? index + 1 : 0);
    }

    public boolean prev() {
        if (musicList.isEmpty()) {
            return false;
        }
        if (playMode == MODE_SHUFFLE) {
            return play(random.nextInt(musicList.size()));
        }
        // For example, index 0 wraps to the last song, and index -1 also gives the last.
        return play(index > 0 ? index - 1 : musicList.size() - 1);
    }

    public boolean seekTo(int progress) {
        if (!isStarted()) {
            return false;
        }
        mediaPlayer.seekTo(progress);
        return true;
    }

    public boolean stop() {
        // null means no song was ever loaded or close already released the player.
        if (mediaPlayer == null || state == PlayState.STATE_STOPPED) {
            return false;
        }
        mediaPlayer.reset();
        setState(PlayState.STATE_STOPPED, false);
        return true;
    }

    public int getPosition() {
        return isStarted() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isStarted() ? mediaPlayer.getDuration() : 0;
    }

    public int getPlayState() {
        return getCurrentSong() == null ? PlayState.STATE_NO_SONG : state;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public Song getCurrentSong() {
        return index >= 0 && index < musicList.size() ? musicList.get(index) : null;
    }

    public int getCurrentIndex() {
        return index;
    }

    /**
     * Reports the current state again.
     */
    public void updateState(boolean statusChanged) {
        // otherSong is always false here; the caller decides statusChanged.
        listener.onStateChanged(new PlayState(getPlayState(), index, statusChanged, false,
                getCurrentSong()));
    }

    public void exit() {
        close();
    }

    /**
     * Stops and frees the MediaPlayer; a later play makes a new one.
     */
    public void close() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        setState(PlayState.STATE_PLAYING, false);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (playMode == MODE_SINGLE_LOOP) {
            // Same index, so the report says otherSong false.
            play(index);
        } else {
            // In list loop, next wraps from the last song to the first, so playback goes on until
            // something stops it.
            next();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + ", " + extra);
        setState(PlayState.STATE_STOPPED, false);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private boolean isStarted() {
        return state == PlayState.STATE_PLAYING || state == PlayState.STATE_PAUSED;
    }

    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Holds a partial wake lock while playing, so the CPU keeps running with the screen
            // off; this needs the WAKE_LOCK permission.
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        return mediaPlayer;
    }

    private void setState(int newState, boolean otherSong) {
        // Compared before overwriting; for example, PLAYING to PLAYING gives false.
        boolean statusChanged = newState != state;
        state = newState;
        listener.onStateChanged(new PlayState(getPlayState(), index, statusChanged, otherSong,
                getCurrentSong()));
    }
}
