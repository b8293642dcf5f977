// Stand-in for the host game's type `TextPanelAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TextPanelAPI {
    private final List<String> paragraphs = new ArrayList<>();

    public void addPara(String text) { paragraphs.add(text); }
    /**
     * The colour is dropped here and only the text is kept, whereas the game draws the paragraph
     * in that colour.
     */
    public void addPara(String text, Color color) { paragraphs.add(text); }
    public List<String> getParagraphs() { return paragraphs; }
}
