// Stand-in for the host game's type `SoundPlayerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class SoundPlayerAPI {
    /** Ids of the sounds played, in order: nothing is heard. */
    public final List<String> played = new ArrayList<>();

    /** Sound ids the loaded mods and the host define (data/config/sounds.json); the stand-in host fills it. */
    public final java.util.Set<String> soundIds = new java.util.HashSet<>();

    // An id that no loaded data defines is refused.
    private void play(String id) {
        if (!soundIds.contains(id)) throw new RuntimeException("unknown sound id: " + id);
        played.add(id);
    }

    /**
     * Pitch, volume, location and velocity are ignored; the host game applies them to the sound.
     */
    public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) { play(id); }
    // A loop sounds only while it is played each frame: every frame's call is recorded.
    public void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel) {
        play(id);
    }
    private String currentMusicId = "nothing";
    // "nothing" while no music plays.
    public String getCurrentMusicId() { return currentMusicId; }
    public void playCustomMusic(int fadeOutIfAny, int fadeIn, String musicId) {
        playCustomMusic(fadeOutIfAny, fadeIn, musicId, false);
    }
    /** Music ids the loaded mods define (data/config/sounds.json "music"); the stand-in host fills it. */
    public final java.util.Set<String> musicIds = new java.util.HashSet<>();
    // An id no loaded mod defines plays nothing.
    public void playCustomMusic(int fadeOutIfAny, int fadeIn, String musicId, boolean looping) {
        currentMusicId = musicId == null || !musicIds.contains(musicId) ? "nothing" : musicId;
    }
    public void playUISound(String id, float pitch, float volume) { play(id); }
}
