/*
 * Shared helpers for this mission code. They cover sector-wide persistent flags, the three fixed
 * story characters, important-people records, and reputation changes. They also add option-panel
 * entries that check cargo, credits or story points, apply cargo changes with the matching dialog
 * text, and route dialog triggers to the right mission. OptionData packs three integers into an
 * option id string. pickCurrentTalk then parses that string, or takes a character, entity or fleet
 * id, and searches the registered talk and bounty missions for the TalkData that should handle it.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.CoreReputationPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Sounds;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.impl.campaign.rulecmd.SetStoryOption;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.MutableValue;

import java.util.Map;

public class JKF_missionUtil {
    public static final String KEY_PREFIX = "JKF_mission_";

    /**
     * Callback pair that mission dialog code implements. optionBegin receives an integer mode and
     * the triggering key, and optionSelected receives the chosen option already parsed into
     * OptionData.
     */
    public interface TalkData {
        void optionBegin(InteractionDialogAPI dialog, int mode, String option, Map<String, MemoryAPI> memoryMap);
        void optionSelected(InteractionDialogAPI dialog, OptionData option, Map<String, MemoryAPI> memoryMap);
    }

    public static class RulesTriggers {
        public final static String PopulateOptions = "PopulateOptions";
        public final static String PickGreeting = "PickGreeting";
        public final static String OpenInteractionDialog = "OpenInteractionDialog";
        public final static String BeginFleetEncounter = "BeginFleetEncounter";
    }

    /**
     * Fixed set of story characters; each one's important-people id is derived from its constant
     * name.
     */
    public enum Character {
        JJACK,
        VINA,
        ANDREW;

        /**
         * Builds the id from the lowercased constant name, so VINA gives
         * "JKF_mission_character_vina"; getCharacter reverses this mapping.
         */
        public String getId() {
            return KEY_PREFIX + "character_" + this.toString().toLowerCase();
        }
    }

    /**
     * True when the player's standing with the "jkf" faction is WELCOMING or better.
     */
    public static boolean isRelOk() {
        return Global.getSector().getPlayerFaction().getRelationshipLevel("jkf").isAtWorst(RepLevel.WELCOMING);
    }

    public static boolean isJJACKInFleet() {
        // The cast unboxes the stored value, so the entry under this key must hold a Boolean; if
        // nothing is stored, the false default is returned.
        return (boolean) getSectorMemory("isJJACKInFleet", false);
    }

    public static Object getSectorMemory(String key) {
        return getSectorMemory(key, null);
    }

    public static Object getSectorMemory(String key, Object defaultObj) {
        if (!key.startsWith(KEY_PREFIX))
            key += KEY_PREFIX;
        // A stored null and a missing key are treated the same: both yield defaultObj.
        Object ret = Global.getSector().getPersistentData().get(key);
        if (ret == null)
            return defaultObj;
        return ret;
    }

    public static void setSectorMemory(String key, Object data) {
        if (!key.startsWith(KEY_PREFIX))
            key += KEY_PREFIX;

        Global.getSector().getPersistentData().put(key, data);
    }

    // Picks the largest visible market (above size 2) of the faction, falling back to independents.
    public static SectorEntityToken ensureHasLocation(String factionId) {
        // Only markets above size 2 qualify, because the comparison is strictly greater and starts
        // from 2; among equal sizes the first one found is kept. The primary entity must exist and
        // be alive.
        SectorEntityToken tok = null;
        int size = 2;

        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            for (MarketAPI market : Misc.getMarketsInLocation(system)) {
                if (factionId.equals(market.getFactionId())) {
                    if (!market.isHidden() &&
                            market.getSize() > size &&
                            market.getPrimaryEntity() != null &&
                            market.getPrimaryEntity().isAlive()) {

                        tok = market.getPrimaryEntity();
                        size = market.getSize();
                    }
                }
            }
        }

        // The independent search does not recurse again, so the result is null when neither
        // faction has a qualifying market.
        if (tok == null && !"independent".equals(factionId))
            tok = JKF_missionUtil.ensureHasLocation("independent");

        return tok;
    }

    /**
     * Does nothing unless the character's location record currently names a market. Otherwise it
     * clears the record and removes the person from both the market and its comm directory.
     */
    public static void removeCharacterFromMarket(Character character) {
        ImportantPeopleAPI.PersonLocationAPI location = getCharacterData(character).getLocation();
        MarketAPI market = location.getMarket();

        if (market != null) {
            location.setEntity(null);
            location.setMarket(null);
            market.removePerson(getCharacterPerson(character));
            market.getCommDirectory().removePerson(getCharacterPerson(character));
        }
    }

    /**
     * toTarget is either a Character, whose person's reputation changes, or a faction id String.
     * Any other type fails the String cast. The change is a CUSTOM action, and its text goes to
     * the dialog's panel.
     */
    public static void adjustRel(InteractionDialogAPI dialog, float qty, Object toTarget) {
        final CoreReputationPlugin.CustomRepImpact impact = new CoreReputationPlugin.CustomRepImpact();
        impact.delta = qty;
        if (toTarget instanceof JKF_missionUtil.Character) {
            Global.getSector().adjustPlayerReputation(
                    new CoreReputationPlugin.RepActionEnvelope(CoreReputationPlugin.RepActions.CUSTOM,
                            impact,
                            dialog.getTextPanel()
                    ), getCharacterPerson((JKF_missionUtil.Character) toTarget));
        } else {
            Global.getSector().adjustPlayerReputation(
                    new CoreReputationPlugin.RepActionEnvelope(CoreReputationPlugin.RepActions.CUSTOM,
                            impact,
                            dialog.getTextPanel()
                    ), (String) toTarget);
        }
    }

    /**
     * The importance flag is tagged with KEY_PREFIX plus the mission uid, so uid 7 uses
     * "JKF_mission_7" and separate missions can mark and unmark the same token on their own.
     */
    public static void setImportant(SectorEntityToken token, boolean important, int uid) {
        if (important) Misc.makeImportant(token, KEY_PREFIX + uid);
        else Misc.makeUnimportant(token, KEY_PREFIX + uid);
    }

    public static void setImportant(PersonAPI person, boolean important, int uid) {
        if (important) Misc.makeImportant(person, KEY_PREFIX + uid);
        else Misc.makeUnimportant(person, KEY_PREFIX + uid);
    }

    public static PersonAPI getPlayer() {
        return Global.getSector().getPlayerPerson();
    }

    /**
     * Only active talk missions count, meaning those with talk data that are not waiting; the key
     * must map to the mission's character id.
     */
    public static boolean isMissionCharacter(String key) {
        for (JKF_BaseTalkMission mission : JKF_BaseMission.getAll(JKF_BaseTalkMission.class)) {
            if (mission.getTalkData() == null || mission.isWaiting())
                continue;

            if (mission.getCharacter() != null && mission.getCharacter() == getCharacter(key))
                return true;
        }

        return false;
    }

    /**
     * Matches only active talk missions that have no character and whose location entity id equals
     * the key.
     */
    public static boolean isMissionObject(String key) {
        for (JKF_BaseTalkMission mission : JKF_BaseMission.getAll(JKF_BaseTalkMission.class)) {
            if (mission.getTalkData() == null || mission.isWaiting())
                continue;

            if (mission.getCharacter() == null &&
                    mission.getLocation() != null &&
                    key.equals(mission.getLocation().getId()))
                return true;
        }

        return false;
    }

    /**
     * Only bounty missions with talk data are searched. Unlike the talk checks, waiting status is
     * not tested.
     */
    public static boolean isMissionFleet(String fleetId) {
        for (JKF_BaseBountyMission mission : JKF_BaseMission.getAll(JKF_BaseBountyMission.class)) {
            if (mission.getTalkData() == null)
                continue;

            if (mission.getFleet() != null &&
                    fleetId.equals(mission.getFleet().getId()))
                return true;
        }

        return false;
    }

    /**
     * Lazily creates the person. If there is no important-people record, or the record holds no
     * person, a new person is created with the character id, initialised and registered.
     */
    public static PersonAPI getCharacterPerson(Character character) {
        ImportantPeopleAPI.PersonDataAPI personData = Global.getSector().getImportantPeople().getData(character.getId());

        if (personData == null) {
            final PersonAPI person = Global.getFactory().createPerson();
            person.setId(character.getId());

            initCharacter(person, character);
            Global.getSector().getImportantPeople().addPerson(person);

            return person;
        } else {
            PersonAPI ret = personData.getPerson();
            if (ret != null)
                return ret;
            else {
                final PersonAPI person = Global.getFactory().createPerson();
                person.setId(character.getId());

                initCharacter(person, character);
                Global.getSector().getImportantPeople().addPerson(person);

                return person;
            }
        }
    }

    /**
     * Same lazy creation as getCharacterPerson, but it returns the record, fetched again after
     * registering the new person.
     */
    public static ImportantPeopleAPI.PersonDataAPI getCharacterData(Character character) {
        ImportantPeopleAPI.PersonDataAPI personData = Global.getSector().getImportantPeople().getData(character.getId());

        if (personData == null) {
            final PersonAPI person = Global.getFactory().createPerson();
            person.setId(character.getId());

            initCharacter(person, character);
            Global.getSector().getImportantPeople().addPerson(person);

            return Global.getSector().getImportantPeople().getData(person);
        } else
            return personData;
    }

    /**
     * Linear search over the enum constants; returns null for any key that is not a character id.
     */
    public static Character getCharacter(String key) {
        for (Character character : Character.values())
            if (character.getId().equals(key))
                return character;

        return null;
    }

    /**
     * Sets faction, portrait, name, rank and post for each of the three characters.
     */
    public static void initCharacter(PersonAPI person, Character character) {
        switch (character) {
            case JJACK: {
                person.setFaction("neutral");
                person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "JKF_JJACK"));
                person.setName(new FullName("极","杰克", FullName.Gender.MALE));
                person.setRankId(Ranks.UNKNOWN);
                person.setPostId(Ranks.UNKNOWN);
                break;
            }
            case VINA: {
                person.setFaction("jkf");
                person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "JKF_VINA"));
                person.setName(new FullName("Vina","", FullName.Gender.FEMALE));
                person.setRankId(Ranks.POST_SPECIAL_AGENT);
                person.setPostId(Ranks.SPECIAL_AGENT);
                break;
            }
            case ANDREW: {
                person.setFaction("jkf_PJ");
                person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "JKF_ANDREW"));
                person.setName(new FullName("安德鲁","", FullName.Gender.MALE));
                person.setRankId(Ranks.SPACE_ADMIRAL);
                person.setPostId(Ranks.POST_FLEET_COMMANDER);
                break;
            }
        }
    }

    /**
     * Option identifier made of three integers. pickCurrentTalk compares s1 with the mission uid;
     * s2 and s3 are free for the mission's own use.
     */
    public static class OptionData {
        int s1, s2, s3;

        public OptionData(int s1, int s2, int s3) {
            this.s1 = s1;
            this.s2 = s2;
            this.s3 = s3;
        }

        /**
         * Null arguments act as wildcards. For example, is(4, null, 2) matches (4, 9, 2) but not
         * (4, 9, 3).
         */
        public boolean is(Integer s1, Integer s2, Integer s3) {
            if (s1 != null && this.s1 != s1)
                return false;
            if (s2 != null && this.s2 != s2)
                return  false;
            if (s3 != null && this.s3 != s3)
                return false;
            return true;
        }

        /**
         * Range form: s1 must equal s1_1, s2 must lie between s1_2 and s2_1 inclusive, and s3
         * between s2_2 and s3 inclusive, with null dropping that check. Example: is(4, 1, 3, null,
         * 5) matches (4, 2, 5) but not (4, 4, 5).
         */
        public boolean is(Integer s1_1, Integer s1_2, Integer s2_1, Integer s2_2, Integer s3) {
            if (s1_1 != null && this.s1 != s1_1)
                return false;
            if (s1_2 != null && this.s2 < s1_2)
                return false;
            if (s2_1 != null && this.s2 > s2_1)
                return false;
            if (s2_2 != null && this.s3 < s2_2)
                return false;
            if (s3 != null && this.s3 > s3)
                return false;
            return true;
        }

        @Override
        public String toString() {
            // Produces strings such as "JKF_mission_optiondata_e4e2e5" for (4, 2, 5). fromString
            // relies on this exact layout.
            return KEY_PREFIX + "optiondata_e" + s1 + "e" + s2 + "e" + s3;
        }

        @Override
        public int hashCode() {
            // Hashing the string form stays consistent with equals, because both depend only on
            // s1, s2 and s3.
            return toString().hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o instanceof OptionData) {
                return s1 == ((OptionData) o).s1 && s2 == ((OptionData) o).s2 && s3 == ((OptionData) o).s3;
            }
            return false;
        }

        public static OptionData fromString(String option) {
            if (option.startsWith(KEY_PREFIX + "optiondata")) {
                // The prefix contains no letter "e", so splitting "JKF_mission_optiondata_e4e2e5"
                // gives four parts, and the last three become (4, 2, 5).
                String[] split = option.split("e");

                if (split.length >= 4)
                    return new OptionData(Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]));
            }

            // Any string without the prefix, or with too few parts, becomes (0, 0, 0).
            return new OptionData(0, 0, 0);
        }

        public static String createString(int s1, int s2, int s3) {
            return new OptionData(s1, s2, s3).toString();
        }
    }
    /**
     * Accepts an OptionData object or its string form; any other value, including null, yields (0,
     * 0, 0).
     */
    public static OptionData getOptionObject(Object optionData) {
        if (optionData instanceof OptionData)
            return (OptionData) optionData;
        else if (optionData instanceof String)
            return OptionData.fromString((String) optionData);

        return new OptionData(0, 0, 0);
    }

    /**
     * Mode 1 matches a character id, mode 2 a location entity id, and mode 3 a bounty fleet id.
     * Mode 9 parses the key as an OptionData string and matches s1 to the mission uid in both
     * lists. The first match in list order wins; any other mode returns null.
     */
    public static TalkData pickCurrentTalk(InteractionDialogAPI dialog, int mode, String object) {
        OptionData optionData = OptionData.fromString(object);

        // Talk missions that lack talk data or are waiting are skipped, as in the isMission
        // checks.
        if (mode == 1 || mode == 2 || mode == 9) {
            for (JKF_BaseTalkMission mission : JKF_BaseMission.getAll(JKF_BaseTalkMission.class)) {
                if (mission.getTalkData() == null || mission.isWaiting())
                    continue;

                if (mode == 1 && mission.getCharacter() != null &&
                        mission.getCharacter() == getCharacter(object))
                    return mission.getTalkData();
                else if (mode == 2 && mission.getLocation() != null &&
                        object.equals(mission.getLocation().getId()))
                    return mission.getTalkData();
                else if (mode == 9 && optionData.s1 == mission.getUID())
                    return mission.getTalkData();
            }
        }

        if (mode == 3 || mode == 9) {
            for (JKF_BaseBountyMission mission : JKF_BaseMission.getAll(JKF_BaseBountyMission.class)) {
                if (mission.getTalkData() == null)
                    continue;

                if (mode == 3 && mission.getFleet() != null &&
                        object.equals(mission.getFleet().getId()))
                    return mission.getTalkData();
                else if (mode == 9 && optionData.s1 == mission.getUID())
                    return mission.getTalkData();
            }
        }

        return null;
    }

    public static void fireAll(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String name) {
        // Fires the rules trigger under a fixed prefixed id, so rules can react to name within
        // this dialog's memory.
        FireAll.fire(KEY_PREFIX + "fireAll", dialog, memoryMap, name);
    }

    public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) {
        return BaseCommandPlugin.getEntityMemory(memoryMap);
    }

    /**
     * The option stays disabled while any listed commodity is below its required amount. The
     * optional confirmation lists every amount and commodity name, separated by commas.
     */
    public static void addStandardCommodityOption(InteractionDialogAPI dialog, Object optionActivate, String optionText,
                                              Map<String, Float> commodityMap, boolean confirm) {
        CargoAPI playerCargo = Global.getSector().getPlayerFleet().getCargo();
        boolean canEnable = true;
        StringBuilder message = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Float> entry : commodityMap.entrySet()) {
            String commodity = entry.getKey();
            float quantity = entry.getValue();

            if (canEnable && playerCargo.getCommodityQuantity(commodity) < quantity)
                canEnable = false;

            if (!first)
                message.append("，");
            first = false;
            message.append(Misc.getWithDGS(quantity)).append("单位").append(Global.getSettings().getCommoditySpec(commodity).getName());
        }

        dialog.getOptionPanel().addOption(optionText, optionActivate);
        dialog.getOptionPanel().setEnabled(optionActivate, canEnable);

        if (confirm)
            dialog.getOptionPanel().addOptionConfirmation(optionActivate, "交付" + message + "？", "确认", "取消");
    }

    /**
     * A positive quantity adds that many and shows gain text. Zero or negative removes the
     * absolute amount and shows loss text. Item types other than the four handled are ignored.
     */
    public static void addAnyItem(InteractionDialogAPI dialog, CargoAPI.CargoItemType itemType, Object parameter,
                               int quantity) {
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();

        switch (itemType) {
            // Commodities go through addCommodity so the player's memory quantity is refreshed as
            // well.
            case RESOURCES: { // parameter: String commodity
                addCommodity(dialog, (String) parameter, quantity);
                break;
            }

            case WEAPONS: { // parameter: String weaponId
                if (quantity > 0) {
                    cargo.addWeapons((String) parameter, quantity);
                    AddRemoveCommodity.addWeaponGainText((String) parameter, quantity, dialog.getTextPanel());
                } else {
                    cargo.removeWeapons((String) parameter, -quantity);
                    AddRemoveCommodity.addWeaponLossText((String) parameter, -quantity, dialog.getTextPanel());
                }

                break;
            }

            case FIGHTER_CHIP: { // parameter: String fighterWingId
                if (quantity > 0) {
                    cargo.addFighters((String) parameter, quantity);
                    AddRemoveCommodity.addFighterGainText((String) parameter, quantity, dialog.getTextPanel());
                } else {
                    cargo.removeFighters((String) parameter, -quantity);
                    AddRemoveCommodity.addFighterLossText((String) parameter, -quantity, dialog.getTextPanel());
                }

                break;
            }

            case SPECIAL: { // parameter: SpecialItemData itemData
                if (quantity > 0) {
                    cargo.addSpecial((SpecialItemData) parameter, quantity);
                    AddRemoveCommodity.addItemGainText((SpecialItemData) parameter, quantity, dialog.getTextPanel());
                } else {
                    // Removal passes the SpecialItemData as the item key, unlike the add path
                    // which takes it typed.
                    cargo.removeItems(CargoAPI.CargoItemType.SPECIAL, parameter, -quantity);
                    AddRemoveCommodity.addItemLossText((SpecialItemData) parameter, -quantity, dialog.getTextPanel());
                }

                break;
            }
        }
    }

    /**
     * Same sign rule as addAnyItem: qty 5 adds five, qty -5 removes five. The memory update
     * afterwards keeps the rules' view of cargo in step.
     */
    public static void addCommodity(InteractionDialogAPI dialog, String commodity, int qty) {
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();

        if (qty > 0) {
            cargo.addCommodity(commodity, qty);
            AddRemoveCommodity.addCommodityGainText(commodity, qty, dialog.getTextPanel());
        } else {
            cargo.removeCommodity(commodity, -qty);
            AddRemoveCommodity.addCommodityLossText(commodity, -qty, dialog.getTextPanel());
        }

        AddRemoveCommodity.updatePlayerMemoryQuantity(commodity);
    }

    /**
     * add chooses between adding or removing each entry. The amounts shown in the text are
     * rounded, so 2.6 appears as 3.
     */
    public static void addCommodity(InteractionDialogAPI dialog, Map<String, Float> commodityMap, boolean add) {
        CargoAPI playerCargo = Global.getSector().getPlayerFleet().getCargo();

        for (Map.Entry<String, Float> entry : commodityMap.entrySet()) {
            String commodity = entry.getKey();
            float qty = entry.getValue();

            if (add) {
                playerCargo.addCommodity(commodity, qty);
                AddRemoveCommodity.addCommodityGainText(commodity, Math.round(qty), dialog.getTextPanel());
            } else {
                playerCargo.removeCommodity(commodity, qty);
                AddRemoveCommodity.addCommodityLossText(commodity, Math.round(qty), dialog.getTextPanel());
            }

            AddRemoveCommodity.updatePlayerMemoryQuantity(commodity);
        }
    }

    /**
     * The option is enabled only if current credits cover creditCost. The confirmation shows both
     * the cost and the current balance.
     */
    public static void addStandardCreditOption(InteractionDialogAPI dialog, Object optionActivate,
                                               String optionText, float creditCost, boolean confirm) {
        dialog.getOptionPanel().addOption(optionText, optionActivate);

        float playerCredits = Global.getSector().getPlayerFleet().getCargo().getCredits().get();

        dialog.getOptionPanel().setEnabled(optionActivate, playerCredits >= creditCost);

        if (confirm)
            dialog.getOptionPanel().addOptionConfirmation(optionActivate,
                    "花费" + Misc.getDGSCredits(creditCost) + "星币？\n你目前有" + Misc.getDGSCredits(playerCredits) + "星币。",
                    "确认", "取消");
    }

    /**
     * Spending is clamped so the balance never goes below zero; the loss text still shows the
     * requested amount.
     */
    public static void addCredits(InteractionDialogAPI dialog, float qty) {
        MutableValue credits = Global.getSector().getPlayerFleet().getCargo().getCredits();

        if (qty > 0) {
            credits.add(qty);
            AddRemoveCommodity.addCreditsGainText(Math.round(qty), dialog.getTextPanel());
        } else {
            credits.subtract(-qty);

            if (credits.get() < 0)
                credits.set(0);
            AddRemoveCommodity.addCreditsLossText(Math.round(-qty), dialog.getTextPanel());
        }

        AddRemoveCommodity.updatePlayerMemoryQuantity("credits");
    }

    /**
     * SetStoryOption takes care of the cost, the spend sound and the story-point handling of this
     * option.
     */
    public static void addStandardStoryPointOption(InteractionDialogAPI dialog, Object optionActivate,
                                                   String optionText, int storyCost) {
        dialog.getOptionPanel().addOption(optionText, optionActivate);

        SetStoryOption.set(dialog, storyCost, optionActivate, "extr_storyOption", Sounds.STORY_POINT_SPEND, null);
    }

    /**
     * Positive qty grants points. Otherwise -qty points are spent, and a positive minOpened
     * selects the overload that passes it through.
     */
    public static void addStoryPoint(InteractionDialogAPI dialog, int qty, float minOpened) {
        if (qty > 0) {
            Global.getSector().getPlayerStats().addStoryPoints(qty, dialog.getTextPanel(), false);
        } else {
            if (minOpened > 0)
                Global.getSector().getPlayerStats().spendStoryPoints(-qty, true, dialog.getTextPanel(), false, minOpened, null);
            else
                Global.getSector().getPlayerStats().spendStoryPoints(-qty, true, dialog.getTextPanel(), false, null);
        }
    }
}
