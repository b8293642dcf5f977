/*
 * Item plugin that changes only the tooltip's installed-in section: it prints one fixed label in
 * gray and highlights the whole label in the player's base color.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class JKF_PJ_Trade extends GenericSpecialItemPlugin {

    @Override
    protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
        String installed = "各级极客叛军母舰";
        tooltip.addPara(installed, pad, Misc.getGrayColor(), Misc.getBasePlayerColor(), installed);
    }
}
