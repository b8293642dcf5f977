// Stand-in for the host game's type `StatBonus`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatBonus {
    private final Map<String, MutableStat.StatMod> flat = new LinkedHashMap<>();
    private final Map<String, MutableStat.StatMod> percent = new LinkedHashMap<>();
    private final Map<String, MutableStat.StatMod> mult = new LinkedHashMap<>();

    public void modifyFlat(String id, float value) { flat.put(id, new MutableStat.StatMod(id, value)); }
    public void modifyPercent(String id, float value) { percent.put(id, new MutableStat.StatMod(id, value)); }
    public void modifyMult(String id, float value) { mult.put(id, new MutableStat.StatMod(id, value)); }
    public void unmodifyFlat(String id) { flat.remove(id); }
    public void unmodifyMult(String id) { mult.remove(id); }

    public void unmodify(String id) {
        unmodifyFlat(id);
        percent.remove(id);
        unmodifyMult(id);
    }

    public MutableStat.StatMod getFlatBonus(String id) { return flat.get(id); }

    public float getMult() {
        float m = 1f;
        for (MutableStat.StatMod mod : mult.values()) m *= mod.getValue();
        return m;
    }

    public float getBonusMult() { return (1f + sum(percent) / 100f) * getMult(); }

    public float computeEffective(float base) { return (base * (1f + sum(percent) / 100f) + sum(flat)) * getMult(); }

    private static float sum(Map<String, MutableStat.StatMod> mods) {
        float s = 0f;
        for (MutableStat.StatMod mod : mods.values()) s += mod.getValue();
        return s;
    }
    /**
     * The description is dropped in this stub, while the game keeps it to label the modifier in
     * stat breakdowns.
     */
    public void modifyFlat(String id, float value, String desc) { modifyFlat(id, value); }
    public void modifyMult(String id, float value, String desc) { modifyMult(id, value); }
    void clear() {
        flat.clear();
        percent.clear();
        mult.clear();
    }
}
