/*
 * Adds mod-specific commodities to the player's post-battle loot on top of the standard loot. A
 * destroyed or disabled enemy ship counts only if its hull has one of SHIP_TAGS as a tag and one
 * of HULL_MODS as a built-in mod. Each counted ship adds its hull size ordinal to a loss score.
 * The score is scaled by the player's contribution share, and getItemNum turns it into an item
 * count for each id.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;

import java.util.Arrays;
import java.util.List;

public class jkf_BaseLoot_FleetEncounterContext extends FleetEncounterContext {
	/**
	 * Each id here goes through getItemNum, which returns 0 for any id it does not name.
	 */
	public static final List<String> ITEMS_ID = Arrays.asList("JKF_goods_pcrystal", "JKF_crystal_artifact");
	public static final List<String> SHIP_TAGS = Arrays.asList("jkf", "jkf_PJ");
	public static final List<String> HULL_MODS = Arrays.asList("jkf", "jkf_PJ");

	@Override
	public List<FleetMemberAPI> getRecoverableShips(BattleAPI battle, CampaignFleetAPI winner, CampaignFleetAPI loser) {
		return super.getRecoverableShips(battle, winner, loser);
	}

	@Override
	protected void generatePlayerLoot(List<FleetMemberAPI> playerShipsRecovered, boolean playerAttackedFirst) {
		super.generatePlayerLoot(playerShipsRecovered, playerAttackedFirst);

		// With no loser there are no casualties to score, so only the standard loot is kept.
		if (getLoser() == null) return;
		
		float loss = 0;
		List<FleetEncounterContextPlugin.FleetMemberData> casualties = getLoserData().getOwnCasualties();
		for (FleetEncounterContextPlugin.FleetMemberData cas : casualties) {
			if (cas.getMember() == null) continue;
			// Fighter wings and members without a hull spec are skipped because the tag and
			// built-in mod checks need the spec.
			if (cas.getMember().isFighterWing() ||
					cas.getMember().getHullSpec() == null) continue;
			if (cas.getStatus() != FleetEncounterContextPlugin.Status.DESTROYED &&
					cas.getStatus() != FleetEncounterContextPlugin.Status.DISABLED) continue;

			if (SHIP_TAGS != null && !SHIP_TAGS.isEmpty()) {
				boolean matchTags = false;
				for (String tag : SHIP_TAGS) { // make sure the hull has at least one of the tags
					if (cas.getMember().getHullSpec().hasTag(tag)) {
						matchTags = true;
						break;
					}
				}
				if (!matchTags) continue;
			}

			if (HULL_MODS != null && !HULL_MODS.isEmpty()) {
				boolean matchMods = false;
				for (String mod : HULL_MODS) { // make sure the hull has at least one of the mods
					if (cas.getMember().getHullSpec().getBuiltInMods().contains(mod)) {
						matchMods = true;
						break;
					}
				}
				if (!matchMods) continue;
			}

			// The enum position of the hull size is the weight, so sizes declared later in the
			// enum count for more.
			int add = cas.getMember().getHullSpec().getHullSize().ordinal();//weight by hull size
			loss += add;
		}

		float contrib = computePlayerContribFraction();//The share of the loot that goes to the player

		// For example, casualty ordinals that sum to 10 with a contribution of 0.5 give a loss of
		// 5.
		loss *= contrib;
		loss = Math.max(0, loss);
		
		for (String itemId : ITEMS_ID) {
			// Continuing the example, artifacts are round(sqrt(500)) = 22 and pcrystal is
			// round(sqrt(300) / 2) = round(8.66) = 9.
			int item =  Math.round(getItemNum(itemId ,loss));
			loot.addCommodity(itemId, item);
		}
	}
	
	//Amount of the given item for the weighted loss
	private float getItemNum(String item, float loss) {
		if (item.equals("JKF_crystal_artifact"))
			return (float) Math.sqrt(loss * 100);
		else if (item.equals("JKF_goods_pcrystal"))
			return (float) Math.sqrt(loss * 60) / 2;
		else
			return 0;
	}
}
