// Stand-in for the host game's type `TooltipMakerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TooltipMakerAPI {
    private final List<String> lines = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private String bulletPrefix;
    private final List<String> grid = new ArrayList<>();

    // Each shown paragraph, heading, title and grid row as plain text, in order.
    public List<String> getLines() {
        return lines;
    }

    public List<String> getImages() {
        return images;
    }

    public void addPara(String text, float pad) {
        lines.add(bulletPrefix == null ? text : bulletPrefix + text);
    }

    public void addPara(String text, Color color, float pad) {
        addPara(text, pad);
    }

    /**
     * The colours and pad are ignored and the text is only recorded, unlike the game's tooltip,
     * which draws the paragraph with its highlights in the highlight colour.
     */
    public void addPara(String format, float pad, Color highlight, String... highlights) {
        addPara(fill(format, highlights), pad);
    }

    public void addPara(String format, float pad, Color color, Color highlight, String... highlights) {
        addPara(fill(format, highlights), pad);
    }

    // Puts the highlights in place of the format's %s marks, one by one.
    private static String fill(String format, String... highlights) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (String highlight : highlights) {
            int at = format.indexOf("%s", from);
            if (at < 0) break;
            out.append(format, from, at).append(highlight);
            from = at + 2;
        }
        return out.append(format.substring(from)).toString().replace("%%", "%");
    }

    public void addSectionHeading(String text, Color textColor, Color bgColor, Alignment align, float pad) {
        lines.add(text);
    }

    public void addTitle(String text) {
        lines.add(text);
    }

    public void addImage(String spriteName, float width, float height, float pad) {
        images.add(spriteName);
    }

    public void addImages(float width, float height, float pad, float imagePad, String... spriteNames) {
        images.addAll(List.of(spriteNames));
    }

    public void setBulletedListMode(String prefix) {
        bulletPrefix = prefix;
    }

    /**
     * Empty here, while the game's tooltip switches later paragraphs to its small insignia font.
     */
    public void setParaSmallInsignia() {
    }

    public void setGridFontSmallInsignia() {
    }

    public void beginGrid(float itemWidth, int columns, Color labelColor) {
        grid.clear();
    }

    public void addToGrid(int x, int y, String label, String value, Color valueColor) {
        grid.add(label + " " + value);
    }

    public void addGrid(float pad) {
        lines.addAll(grid);
        grid.clear();
    }
}
