/*
 * Plays a shuffled playlist of custom combat music read from a CSV. The list is loaded once into a
 * static list guarded by a static flag, and reshuffled in `init` at the start of each battle.
 * After the first second of combat, `advance` handles four keys (play/pause, loop toggle,
 * previous, next), shows a status line on the player ship, and while playing counts real time to
 * move to the next track when the current one should have ended. `togglePlay`, `switchMusic` and
 * `playMusicLogic` share `currentIndex` and `currentTime`. They start a track by passing its id to
 * `playCustomMusic` and stop music by passing null.
 */
package data.scripts.combat;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战斗音乐播放器脚本
 * 支持顺序播放与自动切换、单曲循环、手动切歌
 * 配置文件：data/config/modFiles/JKF_CombatMusic.csv
 */
public class JKF_CombatMusicPlugin extends BaseEveryFrameCombatPlugin {

    // --- 常量定义 ---
    public static final String FILE = "data/config/modFiles/JKF_CombatMusic.csv";
    public static final String ICON = "graphics/icons/nav_buoy.png"; // 显示图标
    
    // 按键配置 (LWJGL KeyCodes)
    public static final int KEY_PLAY = 25;  // 播放/暂停
    public static final int KEY_LOOP = 24;  // 切换循环模式
    public static final int KEY_PREV = 26;  // 上一首
    public static final int KEY_NEXT = 27;  // 下一首

    // 播放配置
    public static final int FADE_IN = 1;  // 淡入时间 (秒)
    public static final int FADE_OUT = 1; // 淡出时间 (秒)
    public static final boolean DEFAULT_PLAY = false; // 是否默认进入战斗就播放

    // --- 状态变量 ---
    protected boolean shouldLoop = false;    // 是否单曲循环
    protected boolean shouldPlay = false;    // 播放状态开关
    /**
     * Static, so the CSV is read once per game session; later battles reuse `ALL_MUSIC` instead of
     * appending the rows again.
     */
    protected static boolean inited = false;
    
    /**
     * Kept in 0..size-1 by the wrap-around in `switchMusic`.
     */
    protected int currentIndex = 0;          // 当前播放索引
    /**
     * Real seconds since the current track started; reset on pause, track change, and each
     * completed loop.
     */
    protected float currentTime = 0;         // 当前播放时长计时器
    
    // 静态列表缓存所有自定义音乐
    public static class MusicData {
        public String id;
        /**
         * Track length in seconds, taken from the CSV's "time" column.
         */
        public float time;
        public MusicData(String id, float time) { this.id = id; this.time = time; }
    }
    public static List<MusicData> ALL_MUSIC = new ArrayList<MusicData>();

    @Override
    public void init(CombatEngineAPI engine) {
        if (!inited) {
            inited = true;
            try {
                JSONArray array = Global.getSettings().loadCSV(FILE);
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String id = jsonObject.optString("id");
                        // A missing or non-numeric time becomes 0, which the filter below rejects.
                        float time = (float) jsonObject.optDouble("time", 0);
                        
                        // Rows with an empty id, an id starting with "#", or a non-positive time
                        // are skipped, so "#" acts as a comment marker.
                        if (!id.isEmpty() && !id.startsWith("#") && time > 0) {
                            ALL_MUSIC.add(new MusicData(id, time));
                        }
                    } catch (Exception e) {
                        // 忽略解析错误行
                    }
                }
            } catch (Exception e) {
                Global.getLogger(getClass()).error("Failed to load music CSV", e);
            }
        }
        
        // 每次进新战斗重置设置，但每一局随机顺序
        Collections.shuffle(ALL_MUSIC);
        currentIndex = 0;
        currentTime = 0;
        
        // 默认状态
        shouldPlay = DEFAULT_PLAY;
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || Global.getCurrentState() != GameState.COMBAT) return;
        
        // 战斗开始后的第一秒内不做处理
        if (engine.getTotalElapsedTime(false) < 1) return;

        // Guards every later `get(currentIndex)` and the modulo by size, which would throw on an
        // empty list.
        if (ALL_MUSIC.isEmpty()) return;

        // 处理输入事件
        for (InputEventAPI event : events) {
            // Handled keys are consumed so that later handlers skip them, and events already
            // consumed by others are ignored here.
            if (event.isConsumed()) continue;
            if (event.isKeyDownEvent()) {
                int key = event.getEventValue();

                if (key == KEY_PLAY) {
                    event.consume();
                    togglePlay();
                } else if (key == KEY_LOOP) {
                    event.consume();
                    // Loop mode only affects what happens at the next end-of-track check.
                    shouldLoop = !shouldLoop;
                } else if (key == KEY_PREV) {
                    event.consume();
                    switchMusic(-1);
                } else if (key == KEY_NEXT) {
                    event.consume();
                    switchMusic(1);
                }
            }
        }

        updateStatusDisplay();
        
        // 核心播放逻辑 (Tick)
        if (shouldPlay) {
            playMusicLogic();
        } else {
            // Pausing discards progress, and `togglePlay` restarts the track, so timer and music
            // stay aligned on resume.
            currentTime = 0; // 暂停时计时重置
        }
    }

    /**
     * 切换播放/暂停状态
     */
    private void togglePlay() {
        shouldPlay = !shouldPlay;
        if (shouldPlay) {
            // Resumes with the track at `currentIndex`.
            MusicData md = ALL_MUSIC.get(currentIndex);
            Global.getSoundPlayer().playCustomMusic(FADE_IN, FADE_OUT, md.id, true);
        } else {
            Global.getSoundPlayer().playCustomMusic(FADE_IN, FADE_OUT, null);
        }
    }

    /**
     * 切换歌曲
     * @param direction 1 为下一首, -1 为上一首
     */
    private void switchMusic(int direction) {
        // 先停止当前播放
        Global.getSoundPlayer().playCustomMusic(FADE_IN, FADE_OUT, null);
        
        if (direction > 0) {
            currentIndex = (currentIndex + 1) % ALL_MUSIC.size();
        } else {
            // Adding the size keeps the result non-negative: index 0 of 5 tracks gives (0 - 1 + 5)
            // % 5 = 4.
            currentIndex = (currentIndex - 1 + ALL_MUSIC.size()) % ALL_MUSIC.size();
        }
        
        currentTime = 0;

        if (shouldPlay) {
            MusicData md = ALL_MUSIC.get(currentIndex);
            Global.getSoundPlayer().playCustomMusic(FADE_IN, FADE_OUT, md.id, true);
        }
    }

    /**
     * 更新屏幕状态图标
     */
    private void updateStatusDisplay() {
        if (ICON == null) return; // 未配置图标时不显示
        
        String text;
        if (shouldPlay) {
            text = shouldLoop ? "单曲循环" : "顺序播放";
            if (!ALL_MUSIC.isEmpty()) {
                // Strips the id prefix for display, so an id of "music_JKF_cbbgm_03" shows as
                // "03".
                text += " | 曲目" + ALL_MUSIC.get(currentIndex).id.replace("music_JKF_cbbgm_", "");
            }
        } else {
            text = "已停止";
        }
        
        // The last argument is true only while stopped, so the stopped state is shown differently
        // from playing.
        Global.getCombatEngine().maintainStatusForPlayerShip(
            this,
            ICON,
            "音乐播放器",
            text,
            !shouldPlay
        );
    }

    /**
     * 音乐播放核心逻辑
     * 负责计时、切歌检测、停播检测
     */
    private void playMusicLogic() {
        // 空指针检查
        if (Global.getSoundPlayer() == null) return;

        MusicData md = ALL_MUSIC.get(currentIndex);
        
        // 累加时间 (考虑战斗倍率与实际经过帧)
        currentTime += Global.getCombatEngine().getElapsedInLastFrame() / Global.getCombatEngine().getTimeMult().getModifiedValue();

        // 自动切歌逻辑
        // 逻辑：当前时间 >= (单曲时长 + 淡入 + 淡出) -> 认为播放结束
        if (currentTime >= (md.time + FADE_IN + FADE_OUT)) {
            currentTime = 0;
            // In loop mode only the timer resets, and no new play call is made here.
            if (!shouldLoop) {
                // 自动下一首
                switchMusic(1);
            }
        }

        // 保底检测机制 (Safety Net)
        // 如果引擎的 ID 变成了 "nothing"，但脚本还在 play 状态，说明音乐意外停止了
        if (Global.getSoundPlayer().getCurrentMusicId().equals("nothing")) {
             Global.getSoundPlayer().playCustomMusic(FADE_IN, FADE_OUT, md.id, true);
        }
    }
}
