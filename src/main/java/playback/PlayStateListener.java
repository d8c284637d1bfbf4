/*
 * Receiver of MusicPlayer's reports, called directly inside each state change.
 */
package playback;

public interface PlayStateListener {
    void onStateChanged(PlayState state);
}
