package playback;

import com.calnerel.core.Song;

// The calls a bound client makes on MLPlayService; each one reaches its MusicPlayer.
interface IPlayService {
    void getMusicList(out List<Song> list);
    void setMusicList(in List<Song> songList);
    boolean play(int pos);
    boolean playSong(in Song data);
    boolean pause();
    boolean replay();
    boolean next();
    boolean prev();
    boolean seekTo(int progress);
    boolean stop();
    int getPosition();
    int getDuration();
    int getPlayMode();
    void setPlayMode(int mode);
    int getPlayState();
    void updateState();
    void exit();
}
