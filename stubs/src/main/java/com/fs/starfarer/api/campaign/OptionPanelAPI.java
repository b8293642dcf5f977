// Stand-in for the host game's type `OptionPanelAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class OptionPanelAPI {
    public static class Option {
        public final String text;
        public final Object data;
        public boolean enabled = true;
        public String confirmation;
        // Story points the option spends when taken (set by SetStoryOption).
        public int storyPoints;

        public Option(String text, Object data) {
            this.text = text;
            this.data = data;
        }
    }

    private final List<Option> options = new ArrayList<>();

    public void addOption(String text, Object data) { options.add(new Option(text, data)); }
    /**
     * Drops the color and tooltip, which the host game shows.
     */
    public void addOption(String text, Object data, Color color, String tooltip) { addOption(text, data); }
    public void clearOptions() { options.clear(); }
    public List<Option> getOptions() { return options; }
    public void setEnabled(Object data, boolean enabled) {
        for (Option option : options) {
            if (option.data.equals(data)) option.enabled = enabled;
        }
    }
    // The question the player must confirm before the option is taken.
    public void addOptionConfirmation(Object data, String text, String yes, String no) {
        for (Option option : options) {
            if (option.data.equals(data)) option.confirmation = text;
        }
    }
}
