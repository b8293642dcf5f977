// Stand-in for the host game's type `MessageIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub only stores lines; the host's version shows its text.
 */
public class MessageIntel extends BaseIntelPlugin {
    private final String text;
    private final Color color;
    private final List<String> lines = new ArrayList<>();
    private String icon;

    public MessageIntel(String text, Color color) {
        this.text = text;
        this.color = color;
    }

    public void setIcon(String icon) { this.icon = icon; }
    public String getIcon() { return icon; }
    public void addLine(String line) { lines.add(line); }
    public List<String> getLines() { return lines; }
    public String getSmallDescriptionTitle() { return text; }
}
