/*
 * Special item whose right-click grants the deep-space jump ability to both the player fleet and
 * the character data, marks the matching ability key true in character memory, plays the item's
 * sound and posts a message. hasRightClickAction returns true so that action is offered.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.impl.items.BaseSpecialItemPlugin;

public class JKF_spec_item_combo extends BaseSpecialItemPlugin {

    @Override
    public void performRightClickAction() {
    	Global.getSector().getPlayerFleet().addAbility("JKF_DeepSpace_jump");
        Global.getSector().getCharacterData().addAbility("JKF_DeepSpace_jump");

        // The memory key is the ability id prefixed with "$ability:", set together with the two
        // addAbility calls.
        Global.getSector().getCharacterData().getMemoryWithoutUpdate()
                .set("$ability:" + "JKF_DeepSpace_jump", true);
        
        String soundId = getSpec().getSoundId();
        Global.getSoundPlayer().playUISound(soundId, 1f, 1f);
        Global.getSector().getCampaignUI().getMessageDisplay().addMessage(getName() + " 已激活，可以使用 <异空间裂隙跃迁> 技能");
    }

    @Override
    public boolean hasRightClickAction() {
        return true;
    }

}
