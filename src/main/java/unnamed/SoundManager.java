/*
 * Plays short sound effects once and music tracks in a loop through MMAPI players. Each kind has
 * its own cache, keyed by file name, so a file's player is created and realized only once; the two
 * kinds also have separate current-player fields, but they share the soundEnabled flag. A play
 * request stops the current player of its kind, fetches or creates the new one, deallocates any
 * other started player in that cache and then starts it. A request arriving within 200 ms of the
 * last accepted one of the same kind is dropped.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
    
    /**
     * Maps an effect file name to its player, so repeat plays reuse the realized player.
     */
    private static Hashtable playerCache = new Hashtable();
    /**
     * Time of the last accepted playSound, for the 200 ms throttle; dropped calls do not update
     * it.
     */
    private static long lastPlayTime = 0;
    /**
     * When false, both play methods return at once; the stop methods still act.
     */
    private static boolean soundEnabled = true;
    
    private static Player currentPlayer;
    private static VolumeControl volumeControl;
    private static SoundListener playerListener = new SoundListener();
    
    /**
     * The effect id passed to playSound indexes this array, for example 0 for bomb_blast.amr and 4
     * for beep.amr.
     */
    private static String[] sfxFiles = new String[] {
        "bomb_blast.amr",
        "burning.amr",
        "ghost.amr",
        "row_blast.amr",
        "beep.amr"
    };
    
    private static Player loadSound(byte id) {
        // On a cache hit, the existing player is returned without reading the file again.
        currentPlayer = (Player)playerCache.get(sfxFiles[id]);
        if (currentPlayer == null) {
            try {
                String path = "/sounds/" + sfxFiles[id];
                InputStream is = GameMIDlet.midlet.getClass().getResourceAsStream(path);
                // The MIME type is chosen from the file extension.
                if (path.endsWith("amr")) {
                    currentPlayer = Manager.createPlayer(is, "audio/amr");
                } else if (path.endsWith("mid")) {
                    currentPlayer = Manager.createPlayer(is, "audio/midi");
                }
                currentPlayer.addPlayerListener(playerListener);
                playerCache.put(sfxFiles[id], currentPlayer);
                currentPlayer.realize();
                // Volume is set to the maximum of 100 only when the player is first created.
                volumeControl = (VolumeControl)currentPlayer.getControl("javax.microedition.media.control.VolumeControl");
                volumeControl.setLevel(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentPlayer;
    }
    
    public static void playSound(byte id, int userInterrupt) {
        if (!soundEnabled) {
            return;
        }
        // For example, after a sound at 1000 ms, a request at 1150 ms is ignored and one at 1250
        // ms plays.
        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 200) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();
        // Stops and deallocates the previous effect before the next one is fetched.
        stopSound();
        currentPlayer = loadSound(id);
        
        try {
            Enumeration e = playerCache.elements();
            Player player;
            while (e.hasMoreElements()) {
                player = (Player)e.nextElement();
                // Any other cached player still started is released,
                // so only one effect plays at a time.
                if (player != currentPlayer && player.getState() == Player.STARTED) {
                    player.deallocate();
                }
            }
            if (currentPlayer.getState() == Player.STARTED) {
                return;
            }
            
            // A loop count of 1 plays the effect a single time.
            currentPlayer.setLoopCount(1);
            currentPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reports only on the effect player; music has isMusicPlaying.
     */
    public static boolean isSoundPlaying() {
        if (currentPlayer != null && currentPlayer.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }
    
    /**
     * Errors are printed and swallowed, and currentPlayer still refers to the stopped player
     * afterwards.
     */
    public static void stopSound() {
        try {
            if (currentPlayer != null) {
                currentPlayer.stop();
                currentPlayer.deallocate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * trackId indexes this array: 0 is title.mid and 1 is bg_sound.mid.
     */
    private static String[] musicFiles = new String[] {
        "title.mid",
        "bg_sound.mid"
    };
    
    private static Hashtable musicCache = new Hashtable();
    private static long lastMusicTime = 0;
    private static Player currentMusic;
    private static VolumeControl musicVolume;
    private static SoundListener musicListener = new SoundListener();
    
    private static Player loadMusic(byte trackId) {
        currentMusic = (Player)musicCache.get(musicFiles[trackId]);
        if (currentMusic == null) {
            try {
                String path = "/sounds/" + musicFiles[trackId];
                InputStream is = GameMIDlet.midlet.getClass().getResourceAsStream(path);
                if (path.endsWith("amr")) {
                    currentMusic = Manager.createPlayer(is, "audio/amr");
                } else if (path.endsWith("mid")) {
                    currentMusic = Manager.createPlayer(is, "audio/midi");
                }
                currentMusic.addPlayerListener(musicListener);
                musicCache.put(musicFiles[trackId], currentMusic);
                currentMusic.realize();
                musicVolume = (VolumeControl)currentMusic.getControl("javax.microedition.media.control.VolumeControl");
                musicVolume.setLevel(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentMusic;
    }
    
    /**
     * Works like playSound but has its own cache, current player and 200 ms throttle, so music and
     * effects do not block each other.
     */
    public static void playMusic(byte trackId, int userInterrupt) {
        if (!soundEnabled) {
            return;
        }
        if (Math.abs(System.currentTimeMillis() - lastMusicTime) < 200) {
            return;
        }
        lastMusicTime = System.currentTimeMillis();
        stopMusic();
        currentMusic = loadMusic(trackId);
        try {
            Enumeration e = musicCache.elements();
            Player player;
            while (e.hasMoreElements()) {
                player = (Player)e.nextElement();
                if (player != currentMusic && player.getState() == Player.STARTED) {
                    player.deallocate();
                }
            }
            if (currentMusic.getState() == Player.STARTED) {
                return;
            }
            
            // A loop count of -1 repeats the track until it is stopped.
            currentMusic.setLoopCount(-1);
            currentMusic.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isMusicPlaying() {
        if (currentMusic != null && currentMusic.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }
    
    public static void stopMusic() {
        try {
            if (currentMusic != null) {
                currentMusic.stop();
                currentMusic.deallocate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates and caches the player without starting it, so a later playMusic skips loading; as a
     * side effect currentMusic now points at this track, so stopMusic and isMusicPlaying act on
     * it.
     */
    public static void preloadMusic(byte trackId) {
        try {
            loadMusic(trackId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
