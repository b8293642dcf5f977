/*
 * Runs every frame, even while paused, to manage one upgradable fleet member that is picked out by
 * the member id given at construction and recognised by its body hull id. Sector memory links it
 * to other code. It reads per-track target levels under KEY_UPGRADE plus an index, and a repair
 * request under KEY_FIX. It writes back whether the ship is present and whether each upgrade level
 * and a D-mod repair are affordable. While the ship is in the fleet and KEY_NEEDUPDATE is true or
 * absent, it charges costs and swaps hull specs until the applied levels in the upgrades array
 * match the targets, does any requested repair, then clears the flag.
 */
package data.scripts.campaign.customstart;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class JKF_JTCH_start_EFS implements EveryFrameScript {
	
	public static final List<String> START_SHIPS = Arrays.asList(new String[] {
			"JKF_JTCH_body_0_standard",
			"JKF_lock_standard"});
	
	/**
	 * Hull ids that count as the tracked ship, body levels 0 to 4; getJTCH compares against these
	 * after stripping a trailing "_default_D" from the member's hull id.
	 */
	public static final List<String> JTCH_ID = Arrays.asList(new String[] {
			"JKF_JTCH_body_0",
			"JKF_JTCH_body_1",
			"JKF_JTCH_body_2",
			"JKF_JTCH_body_3",
			"JKF_JTCH_body_4"
	});
	public static final String START_PARA = "一艘尚在实验过程中的超级战舰，在偶然间落入你的手中。但你拿到的只是实验体最初级的形态。"
		//宣传你的舰船什么的
			+ "潜力无限，但需要巨量的星币和特殊材料来升级完善它。"
			+ "你即将带者它开启你的宇宙探险之旅。"
			+ "慢慢培养它吧，在任何友方势力的船坞，你都可以升级这艘实验舰船.";

	/**
	 * Set to true or false on every frame by advance, depending on whether getJTCH finds the ship.
	 */
	public static final String KEY_HASSHIP = "$JKF_JTCH_start_hasship";
	/**
	 * Suffixed with the track index 1 to 5; the stored int is the target level that
	 * checkForUpgrade applies and getUpgradeLevel exposes.
	 */
	public static final String KEY_UPGRADE = "$JKF_JTCH_start_upgrade_";//后面跟着升级编号
	/**
	 * Suffixed with 1 to 4; each flag says whether the player can pay for the single step that
	 * reaches that level, not for all steps below it.
	 */
	public static final String KEY_CANUPGRADE = "$JKF_JTCH_start_canupgrade_";//后面跟着不同的升级等级编号
	/**
	 * While true or absent, the next frame with the ship present applies pending upgrades and
	 * repairs; completeUpdate sets it false, and advance sets it true again while the ship is
	 * absent.
	 */
	public static final String KEY_NEEDUPDATE = "$JKF_JTCH_start_needupdate";
	/**
	 * Each time checkForFix runs it resets this to false, so one true value triggers at most one
	 * repair.
	 */
	public static final String KEY_FIX = "$JKF_JTCH_start_fix";//修复，其实就是移除一个随机的D-mod。
	/**
	 * Set by recordCanUpgradeOrNot when credits reach CREDITS_COST_FIX and the ship has D-mods.
	 */
	public static final String KEY_CANFIX = "$JKF_JTCH_start_canfix";
	/**
	 * Id of a sector entity that init despawns if it exists and is a fleet.
	 */
	public static final String FLEET_ID = "jkf_ftchzzfxjd";
	/**
	 * Prefix plus a level number gives a hull id, e.g. level 3 gives "JKF_JTCH_body_3"; the module
	 * prefixes below work the same way.
	 */
	public static final String HULL_ID_PREFIX_M = "JKF_JTCH_body_";//然后跟上当前等级变量
	public static final String HULL_ID_PREFIX_F = "JKF_JTCH_fm_";
	public static final String HULL_ID_PREFIX_FL = "JKF_JTCH_lfm_";
	public static final String HULL_ID_PREFIX_FR = "JKF_JTCH_rfm_";
	public static final String HULL_ID_PREFIX_BL = "JKF_JTCH_lbm_";
	public static final String HULL_ID_PREFIX_BR = "JKF_JTCH_rbm_";
	public static final String HULL_ID_PREFIX_B = "JKF_JTCH_bm_";
	/**
	 * Module slot ids on the body variant; doUpgrade reaches each module variant through these to
	 * swap its hull spec.
	 */
	public static final String SLOT_ID_F = "JKF_JTCH_FM";
	public static final String SLOT_ID_FL = "JKF_JTCH_LFM";
	public static final String SLOT_ID_FR = "JKF_JTCH_RFM";
	public static final String SLOT_ID_BL = "JKF_JTCH_LBM";
	public static final String SLOT_ID_BR = "JKF_JTCH_RBM";
	public static final String SLOT_ID_B = "JKF_JTCH_BM";
	
	/**
	 * Tracks are numbered 1 to 5; track n is stored at upgrades[n - 1] and under KEY_UPGRADE + n.
	 */
	public static final int NUM_OF_UPGRADES = 5;
	public static final int UPGRADE_M = 1;
	public static final int UPGRADE_F = 2;
	/**
	 * One track covers both front side modules, so they always change level together.
	 */
	public static final int UPGRADE_FLR = 3;
	public static final int UPGRADE_BLR = 4;
	public static final int UPGRADE_B = 5;
	
	//这四组变量控制材料需求。一组有四个变量，星币、故事点、物品1、物品2。这四组从上往下同步对应。
	public static final float CREDITS_COST_1 = 200000;
	public static final float CREDITS_COST_2 = 400000;
	public static final float CREDITS_COST_3 = 600000;
	public static final float CREDITS_COST_4 = 800000;
	public static final int STORY_POINTS_COST_1 = 1;
	public static final int STORY_POINTS_COST_2 = 2;
	public static final int STORY_POINTS_COST_3 = 3;
	public static final int STORY_POINTS_COST_4 = 3;
	/**
	 * A null id means level 1 needs no item: the affordability check treats it as met and
	 * doUpgrade removes nothing.
	 */
	public static final String ITEM_COST_1_ID = null;
	public static final float ITEM_COST_1_NUM = 0;
	public static final String ITEM_COST_2_ID = "gamma_core";
	public static final float ITEM_COST_2_NUM = 1;
	public static final String ITEM_COST_3_ID = "beta_core";
	public static final float ITEM_COST_3_NUM = 1;
	public static final String ITEM_COST_4_ID = "alpha_core";
	public static final float ITEM_COST_4_NUM = 1;
	public static final String ITEM2_COST_1_ID = null;
	public static final float ITEM2_COST_1_NUM = 0;
	/**
	 * One artifact id is charged for levels 2 to 4, with the quantity rising from 200 to 600.
	 */
	public static final String ITEM2_COST_234_ID = "JKF_crystal_artifact";
	public static final float ITEM2_COST_2_NUM = 200;
	public static final float ITEM2_COST_3_NUM = 400;
	public static final float ITEM2_COST_4_NUM = 600;
	
	/**
	 * Charged once per repair, whichever D-mod is picked.
	 */
	public static final float CREDITS_COST_FIX = 100000;
	
	/**
	 * Fleet member id, not hull id; getJTCH needs both this id and a hull id in JTCH_ID to match.
	 */
	protected String JTCHId; 
	/**
	 * Levels already applied to the ship per track; checkForUpgrade compares them with the targets
	 * in memory and upgrades from here.
	 */
	protected int[] upgrades = new int[] {0, 0, 0, 0, 0};
	/**
	 * Replaced in the constructor; seeds the random picker in checkForFix.
	 */
	protected long seed = 4455L;
	
	public JKF_JTCH_start_EFS(String JTCHId) {
		//random
		this.JTCHId = JTCHId;
		// Yields a seed from 4455 up to just under 1004455.
		seed = (long)(Math.random()*1000000 + 4455);
		// Resets every target and applied level to 0, so a new instance starts from the base form.
		init();
	}
	

	/**
	 * Presence is written on every frame, pending changes run once per needUpdate flag, and
	 * affordability flags are refreshed on every frame the ship is present, so readers of these
	 * flags see current values.
	 */
	public void advance(float amount) {
		if (hasJTCHInFleet()) { 
			Global.getSector().getMemoryWithoutUpdate().set(KEY_HASSHIP, true);
			//upgrade
			if (needUpdate()) {
				// Upgrades run before the repair, so the D-mod is picked from the variant after
				// any hull spec swap.
				checkForUpgrade();
				checkForFix();
				completeUpdate();
			}
			//检查每一个等级有没有达成。
			recordCanUpgradeOrNot();
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_HASSHIP, false);
			// Forcing the flag on means targets changed while the ship was away are applied on the
			// first frame it is found again.
			Global.getSector().getMemoryWithoutUpdate().set(KEY_NEEDUPDATE, true);

		}
	}
	
	
	private void checkForFix() {
		// Without the key nothing is charged, but the flag is still written false below.
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_FIX)) {
			boolean isFix = Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_FIX);
			if (isFix) {
				// Credits are taken before the pick; recordCanUpgradeOrNot only offers the repair
				// when the variant has D-mods.
				Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_FIX);
				
				//Remove one D-mod randomly
				FleetMemberAPI JTCH = getJTCH();
				// Candidates are the permanent hull mods tagged "dmod", each added with default
				// weight; each call builds a new Random from the same instance seed.
				WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(new Random(seed));
				for (String hullMod : JTCH.getVariant().getPermaMods()) {
					if (Global.getSettings().getHullModSpec(hullMod).hasTag("dmod")) {
						picker.add(hullMod);
					}
				}
				// With no D-mod candidates, the variant is left unchanged.
				if (!picker.isEmpty()) {
					String hullmodPicked = picker.pick();
					JTCH.getVariant().removePermaMod(hullmodPicked);
				}
			}
			
		}
		//set false
		Global.getSector().getMemoryWithoutUpdate().set(KEY_FIX, false);
	}


	/**
	 * An absent key counts as true, so the first frame the ship is found applies pending state.
	 */
	private boolean needUpdate() {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_NEEDUPDATE)) {
			return Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_NEEDUPDATE);
		}
		return true;
	}
	
	private void completeUpdate() {
		Global.getSector().getMemoryWithoutUpdate().set(KEY_NEEDUPDATE, false);
	}
	private boolean hasJTCHInFleet() {
		return getJTCH() != null;
	}
	
	/**
	 * Record whether you can afford each upgrade level of a JTCH or not.<br>
	 * The requirements are as follows.<br><br>
	 * 
	 * Level 1: Requires 200K credits and 1 Story Point.<br>
	 * Level 2: Requires 400K credits, 2 Story Points, 1 Gamma Core and 200 JKF_crystal_artifact.<br>
	 * Level 3: Requires 600K credits, 3 Story Points, 1 Beta Core and 400 JKF_crystal_artifact.<br>
	 * Level 4: Requires 800K credits, 3 Story Points, 1 Alpha Core and 600 JKF_crystal_artifact.<br>
	 *
	 */
	private void recordCanUpgradeOrNot() {
		// Runs only after hasJTCHInFleet succeeded in the same frame, so JTCH is expected to be
		// non-null for the D-mod check below.
		FleetMemberAPI JTCH = getJTCH();
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		// Each level is tested on its own against current stock. E.g. 450000 credits, 2 story
		// points, one gamma core and 200 artifacts mark levels 1 and 2 true, but 3 and 4 false.
		float credits = cargo.getCredits().get();
		int storyPoints = Global.getSector().getPlayerStats().getStoryPoints();
		//level 1
		if (credits >= CREDITS_COST_1 && storyPoints >= STORY_POINTS_COST_1 
				&& (ITEM_COST_1_ID == null || (cargo.getCommodityQuantity(ITEM_COST_1_ID) >= ITEM_COST_1_NUM))
				&& (ITEM2_COST_1_ID == null || (cargo.getCommodityQuantity(ITEM2_COST_1_ID) >= ITEM2_COST_1_NUM))) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 1, true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 1, false);
		}
		//level 2
		if (credits >= CREDITS_COST_2 && storyPoints >= STORY_POINTS_COST_2
				&& (ITEM_COST_2_ID == null || (cargo.getCommodityQuantity(ITEM_COST_2_ID) >= ITEM_COST_2_NUM))
				&& (ITEM2_COST_234_ID == null || (cargo.getCommodityQuantity(ITEM2_COST_234_ID) >= ITEM2_COST_2_NUM))) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 2, true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 2, false);
		}
		//level 3
		if (credits >= CREDITS_COST_3 && storyPoints >= STORY_POINTS_COST_3
				&& (ITEM_COST_3_ID == null || (cargo.getCommodityQuantity(ITEM_COST_3_ID) >= ITEM_COST_3_NUM))
				&& (ITEM2_COST_234_ID == null || (cargo.getCommodityQuantity(ITEM2_COST_234_ID) >= ITEM2_COST_3_NUM))) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 3, true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 3, false);
		}
		//level 4
		if (credits >= CREDITS_COST_4 && storyPoints >= STORY_POINTS_COST_4
				&& (ITEM_COST_4_ID == null || (cargo.getCommodityQuantity(ITEM_COST_4_ID) >= ITEM_COST_4_NUM))
				&& (ITEM2_COST_234_ID == null || (cargo.getCommodityQuantity(ITEM2_COST_234_ID) >= ITEM2_COST_4_NUM))) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 4, true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE + 4, false);
		}
		
		//fix(remove one D-Mod permanently)
		if (credits >= CREDITS_COST_FIX && JTCH.getVariant().hasDMods()) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANFIX, true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANFIX, false);
		}
	}

	/**
	 * Scans a copy of the player fleet and returns null when there is no sector or player fleet,
	 * when no member matches, or on any exception, so callers treat every failure as the ship
	 * being absent.
	 */
	private FleetMemberAPI getJTCH() {
		try {
			if (Global.getSector() == null) return null;
			if (Global.getSector().getPlayerFleet() == null) return null;

			for (FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
				String hullId = member.getHullId();
				// A hull id such as "JKF_JTCH_body_2_default_D" is cut to "JKF_JTCH_body_2" before
				// the JTCH_ID check, so that hull form still matches.
				if (hullId.endsWith("_default_D")) {
					hullId = hullId.substring(0, hullId.length() - "_default_D".length());
				}
				if (member.getId().equals(JTCHId)) {
					if (JTCH_ID.contains(hullId)) {
						return member;
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	//replace skin and hullspec
	private void checkForUpgrade() {
		// Tracks are handled in order 1 to 5 on each pass, and one pass can cross several levels
		// of a track.
		for (int upgradeIndex = 1;upgradeIndex <= NUM_OF_UPGRADES;upgradeIndex++) {
			// E.g. applied 1 and target 3 runs doUpgrade for levels 1 and 2, charging the level 2
			// and level 3 costs and ending on hull suffix 3.
			if (getUpgrade(upgradeIndex) < getUpgradeTemp(upgradeIndex)) {
				doUpgrade(upgradeIndex, getUpgrade(upgradeIndex), getUpgradeTemp(upgradeIndex));
			} else if (getUpgrade(upgradeIndex) > getUpgradeTemp(upgradeIndex) 
					&& getUpgrade(upgradeIndex) == 4) {
				//downgrade
				doDowngrade(upgradeIndex);
			}
			// The target is recorded as applied even when neither branch ran, e.g. a drop from 3
			// to 2 changes no hull but sets the applied level to 2.
			recordUpgrade(upgradeIndex, getUpgradeTemp(upgradeIndex));
		}
	}
	/**
	 * Applies each step from start up to end - 1; with start >= end nothing happens.
	 */
	private void doUpgrade(int upgradeIndex, int start, int end) {
		for (int level = start;level<end;level++) {
			doUpgrade(upgradeIndex, level);
		}
	}

	/**
	 * Moves a track from level to level + 1. It charges that step's costs (level 0 pays the *_1
	 * costs, level 3 the *_4 costs), then swaps the track's hull spec to suffix level + 1. A level
	 * outside 0 to 3 charges nothing but still swaps.
	 */
	private void doUpgrade(int upgradeIndex, int level) {
		ShipVariantAPI parent = getJTCH().getVariant();
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		int SPs = Global.getSector().getPlayerStats().getStoryPoints();
		if (level == 0) {
			cargo.getCredits().subtract(CREDITS_COST_1);
			// Story points are set to the count read at the start of this step minus the step
			// cost.
			Global.getSector().getPlayerStats().setStoryPoints(SPs - STORY_POINTS_COST_1);
			if (ITEM_COST_1_ID != null) {
				cargo.removeCommodity(ITEM_COST_1_ID, ITEM_COST_1_NUM);
			}
			if (ITEM2_COST_1_ID != null) {
				cargo.removeCommodity(ITEM2_COST_1_ID, ITEM2_COST_1_NUM);
			}
		} else if (level == 1) {
			cargo.getCredits().subtract(CREDITS_COST_2);
			Global.getSector().getPlayerStats().setStoryPoints(SPs - STORY_POINTS_COST_2);
			if (ITEM_COST_2_ID != null) {
				cargo.removeCommodity(ITEM_COST_2_ID, ITEM_COST_2_NUM);
			}
			if (ITEM2_COST_234_ID != null) {
				cargo.removeCommodity(ITEM2_COST_234_ID, ITEM2_COST_2_NUM);
			}
		} else if (level == 2) {
			cargo.getCredits().subtract(CREDITS_COST_3);
			Global.getSector().getPlayerStats().setStoryPoints(SPs - STORY_POINTS_COST_3);
			if (ITEM_COST_3_ID != null) {
				cargo.removeCommodity(ITEM_COST_3_ID, ITEM_COST_3_NUM);
			}
			if (ITEM2_COST_234_ID != null) {
				cargo.removeCommodity(ITEM2_COST_234_ID, ITEM2_COST_3_NUM);
			}
		} else if (level == 3) {
			cargo.getCredits().subtract(CREDITS_COST_4);
			Global.getSector().getPlayerStats().setStoryPoints(SPs - STORY_POINTS_COST_4);
			if (ITEM_COST_4_ID != null) {
				cargo.removeCommodity(ITEM_COST_4_ID, ITEM_COST_4_NUM);
			}
			if (ITEM2_COST_234_ID != null) {
				cargo.removeCommodity(ITEM2_COST_234_ID, ITEM2_COST_4_NUM);
			}
		}
		
		if (upgradeIndex == UPGRADE_M) {
			if (level == 3) {
				// Before the switch to the level 4 body, weapons in these two slots go back to
				// cargo.
				clearWeapons(Arrays.asList("JKF_JTCH_body_w_lm1", "JKF_JTCH_body_w_lm2"), parent);
			}
			parent.setHullSpecAPI(getSkin(HULL_ID_PREFIX_M + (level+1)));
		} else if (upgradeIndex == UPGRADE_F) {
			if (level == 3) {
				clearWeapons(Arrays.asList("JKF_JTCH_fm_w_l1"), parent.getModuleVariant(SLOT_ID_F));
			}
			parent.getModuleVariant(SLOT_ID_F).setHullSpecAPI(getSkin(HULL_ID_PREFIX_F + (level + 1)));
		} else if (upgradeIndex == UPGRADE_FLR) {
			if (level == 3) {
				clearWeapons(Arrays.asList("JKF_JTCH_lfm_w_m1"), parent.getModuleVariant(SLOT_ID_FL));
				clearWeapons(Arrays.asList("JKF_JTCH_rfm_w_m1"), parent.getModuleVariant(SLOT_ID_FR));
			}
			ShipHullSpecAPI JTCH_lfm = getSkin(HULL_ID_PREFIX_FL + (level + 1));
			ShipVariantAPI moduleL = parent.getModuleVariant(SLOT_ID_FL);
			parent.getModuleVariant(SLOT_ID_FL).setHullSpecAPI(getSkin(HULL_ID_PREFIX_FL + (level + 1)));
			// Left and right front modules take the same level suffix.
			parent.getModuleVariant(SLOT_ID_FR).setHullSpecAPI(getSkin(HULL_ID_PREFIX_FR + (level + 1)));
		} else if (upgradeIndex == UPGRADE_BLR) {
			// The back side modules clear no weapons at any level.
			parent.getModuleVariant(SLOT_ID_BL).setHullSpecAPI(getSkin(HULL_ID_PREFIX_BL + (level + 1)));
			parent.getModuleVariant(SLOT_ID_BR).setHullSpecAPI(getSkin(HULL_ID_PREFIX_BR + (level + 1)));
		} else if (upgradeIndex == UPGRADE_B) {
			if (level == 3) {
				clearWeapons(Arrays.asList("JKF_JTCH_bm_w_ms2"), parent.getModuleVariant(SLOT_ID_B));
			}
			parent.getModuleVariant(SLOT_ID_B).setHullSpecAPI(getSkin(HULL_ID_PREFIX_B + (level + 1)));
		}
	}
	
	//Only the hull upgrade can be downgraded
	private void doDowngrade(int upgradeIndex) {
		// Only the body track changes here; for other tracks the call does nothing.
		ShipVariantAPI parent = getJTCH().getVariant();
		if (upgradeIndex == UPGRADE_M) {
			if (getUpgrade(upgradeIndex) == 4) {
				clearWeapons(Arrays.asList("JKF_JTCH_body_w_lm1", "JKF_JTCH_body_w_lm2"), parent);
			}
			// The body always drops to hull suffix 3, whatever the target, because checkForUpgrade
			// calls this only when the applied level is 4.
			parent.setHullSpecAPI(getSkin(HULL_ID_PREFIX_M + 3));
		}
	}
	
	//The weapons in these slots are moved into the player's cargo, and then the slots are cleared
	private void clearWeapons(List<String> slotIds, ShipVariantAPI parent) {
		// Empty slots are skipped; each filled slot adds one weapon of its id to the player's
		// cargo before it is cleared.
		for (String slotId : slotIds) {
			if (parent.getWeaponId(slotId) != null) {
				Global.getSector().getPlayerFleet().getCargo().addWeapons(parent.getWeaponId(slotId), 1);
				parent.clearSlot(slotId);
			}
		}
	}


	private ShipHullSpecAPI getSkin(String id) {
		return Global.getSettings().getHullSpec(id);
	}
	
	/**
	 * Writes the target level to sector memory; init uses it to reset all targets to 0.
	 */
	private void recordUpgradeTemp(int upgradeIndex, int level) {
		 Global.getSector().getMemoryWithoutUpdate().set(KEY_UPGRADE + upgradeIndex, level);
	}
	
	/**
	 * Applied levels live only in this instance, unlike the targets held in memory.
	 */
	private void recordUpgrade(int upgradeIndex, int level) {
		upgrades[upgradeIndex - 1] = level;
	}
	private int getUpgrade(int upgradeIndex) {
		return upgrades[upgradeIndex - 1];
	}
	/**
	 * A missing key reads as level 0.
	 */
	private static int getUpgradeTemp(int upgradeIndex) {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_UPGRADE + upgradeIndex)) {
			return Global.getSector().getMemoryWithoutUpdate().getInt(KEY_UPGRADE + upgradeIndex);

		}
		return 0;
	}
	
	private void init() {
		for (int i = 1;i <= NUM_OF_UPGRADES;i++) {
			recordUpgradeTemp(i, 0);
			recordUpgrade(i, 0);
		}
		
		// Despawns the entity with FLEET_ID only when it exists and is a campaign fleet.
		if (Global.getSector().getEntityById(FLEET_ID) != null) {
			SectorEntityToken entity = Global.getSector().getEntityById(FLEET_ID);
			if (entity instanceof CampaignFleetAPI) {
				((CampaignFleetAPI)entity).despawn();
			}
		}
	}
	
	/**
	 * Never reports done, so it keeps running as long as it is registered.
	 */
	public boolean isDone() {
		return false;
	}
	
	/**
	 * Also runs while paused, so flags and upgrades update without unpausing.
	 */
	public boolean runWhilePaused() {
		return true;
	}
	/**
	 * Static accessor for a track's target level; any exception, such as having no sector, yields
	 * 0.
	 */
	public static int getUpgradeLevel(int upgradeIndex) {
		try {
			return getUpgradeTemp(upgradeIndex);
		}catch (Exception e) {
			return 0;
		}
		
	}
}
