// Stand-in for the host game's type `MutableStat`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class MutableStat {
    public static class StatMod {
        private final String source;
        private final float value;

        public StatMod(String source, float value) {
            this.source = source;
            this.value = value;
        }

        public String getSource() { return source; }
        public float getValue() { return value; }
    }

    private final StatBonus mods = new StatBonus();
    private float baseValue;

    public MutableStat(float baseValue) { this.baseValue = baseValue; }
    public float getBaseValue() { return baseValue; }
    public void setBaseValue(float baseValue) { this.baseValue = baseValue; }

    public void modifyFlat(String id, float value) { mods.modifyFlat(id, value); }
    public void modifyPercent(String id, float value) { mods.modifyPercent(id, value); }
    public void modifyMult(String id, float value) { mods.modifyMult(id, value); }
    /**
     * The description is ignored here, unlike the host, which keeps it with the modifier.
     */
    public void modifyMult(String id, float value, String desc) { mods.modifyMult(id, value); }
    public void unmodifyFlat(String id) { mods.unmodifyFlat(id); }
    public void unmodifyMult(String id) { mods.unmodifyMult(id); }
    public void unmodify(String id) { mods.unmodify(id); }
    public StatMod getFlatBonus(String id) { return mods.getFlatBonus(id); }
    public float getMult() { return mods.getMult(); }
    public float getModifiedValue() { return mods.computeEffective(baseValue); }
    public float computeEffective(float base) { return mods.computeEffective(base); }
    /**
     * The description is dropped here as well; the host stores it with the flat bonus.
     */
    public void modifyFlat(String id, float value, String desc) { mods.modifyFlat(id, value); }
    public void unmodify() { mods.clear(); }
}
