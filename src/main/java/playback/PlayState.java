/*
 * An immutable snapshot that MusicPlayer builds on every state change and hands straight to its
 * PlayStateListener. Carrying the song itself lets receivers show it without asking the player
 * back.
 */
package playback;

import com.calnerel.core.Song;

/**
 * One report of the player: its state code, the index of the current song, whether the state code
 * changed, whether the song changed, and the current song.
 */
public class PlayState {
    /**
     * Only ever reported, never stored: MusicPlayer's getPlayState substitutes it whenever no song
     * is current, whatever the internal state.
     */
    public static final int STATE_NO_SONG = -1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    /** Sent by the notification's close button. */
    public static final int STATE_CLOSED = 4;

    private final int state;
    private final int index;
    private final boolean statusChanged;
    private final boolean otherSong;
    /**
     * In MusicPlayer's reports this is null exactly when the state is STATE_NO_SONG.
     */
    private final Song music;

    public PlayState(int state, int index, boolean statusChanged, boolean otherSong, Song music) {
        this.state = state;
        this.index = index;
        this.statusChanged = statusChanged;
        this.otherSong = otherSong;
        this.music = music;
    }

    public int getState() {
        return state;
    }

    public int getIndex() {
        return index;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public boolean isOtherSong() {
        return otherSong;
    }

    public Song getMusic() {
        return music;
    }
}
