/*
 * Creates a "go and talk" mission: on construction it picks an outlying star system with jump
 * points and places a new station there. It orbits an asteroid, a planet or the star centre. It
 * then registers as intel and as a sector script. If a character is set, afterCreation puts that
 * character in the station market's comm directory. When the station has no market yet, the
 * needMarketForCharacter flag defers this, and advanceImpl retries each frame. The mission ends on
 * the first frame after success or fail is set, and notifyEnded clears the importance marks it
 * added.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.List;
import java.util.Set;

public class JKF_BaseTalkMission extends JKF_BaseMission {
    /**
     * Stays null unless a subclass's pickCharacter sets it. The market and importance steps are
     * skipped while it is null.
     */
    protected JKF_missionUtil.Character character=null;
    protected SectorEntityToken location;
    /**
     * Set while a character is waiting for the station to have a market that can list them.
     */
    protected boolean needMarketForCharacter = false;

    public JKF_BaseTalkMission(InteractionDialogAPI dialog) {
        super();
        // pickCharacter runs first so that afterCreation can check character. pickLocation must
        // come before createTalkData and afterCreation, which use location.
        pickCharacter();
        pickLocation();
        createTalkData();
        important = true;
        neverClicked = true;

        if (dialog == null) Global.getSector().getIntelManager().addIntel(this, false);
        else Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());

        Global.getSector().addScript(this);

        afterCreation();
    }

    protected void pickCharacter(){

    }

    protected void pickLocation() {
        WeightedRandomPicker<StarSystemAPI> picker_star = new WeightedRandomPicker<>();
        for (StarSystemAPI star : Global.getSector().getStarSystems()) {
            if (star.hasPulsar()) continue;
            // Unlike the bounty picker, a system here must have at least one jump point. The
            // station itself is placed near an asteroid or planet, not at the jump point.
            if (star.getEntitiesWithTag("jump_point").isEmpty()) continue;

            if (star.hasTag("theme_hidden")) continue;
            if (star.hasTag("system_cut_off_from_hyper")) continue;
            if (star.hasTag("theme_unsafe")) continue;

            if (star.hasTag("theme_core")) continue;
            if (star.hasTag("theme_core_populated")) continue;
            if (star.hasTag("theme_core_unpopulated")) continue;

            if (star.hasTag("theme_remnant_main"))
                continue;
            if (star.hasTag("theme_remnant_resurgent"))
                continue;
            if (star.hasTag("theme_remnant_secondary"))
                continue;

            float weight = 1f;
            if (star.hasTag("theme_interesting")) weight = 4;
            else if (star.hasTag("theme_interesting_minor")) weight = 3;
            else if (star.hasTag("theme_misc")) weight = 2;


            // Any visible market rules the system out, and each hidden market halves its weight.
            // For example, weight 3 with one hidden market becomes 1.5.
            for (MarketAPI market : Misc.getMarketsInLocation(star))
                if (market.isHidden()) weight *= 0.5f;
                else weight = 0;
            if (weight<=0) continue;

            picker_star.add(star, weight);
        }
        StarSystemAPI star = picker_star.pick();

        // prefer placing the station on an asteroid's orbit
        WeightedRandomPicker<SectorEntityToken> picker = new WeightedRandomPicker<>();
        picker.addAll(star.getAsteroids());
        SectorEntityToken station_template = picker.pick();

        // A random asteroid serves only as a template for the station's position. Its orbit is
        // copied so the station moves along the same path.
        if (station_template != null) {
            location = star.addCustomEntity(null,
                    "废弃空间站",               // name - if null, defaultName from custom_entities.json will be used
                    "station_hightech3",        // type of station, from custom_entities.json
                    null);                      // faction
            // makeCopy gives the station its own orbit object rather than sharing the asteroid's.
            if (station_template.getOrbit()!=null) location.setOrbit(station_template.getOrbit().makeCopy());
            else location.setLocation(station_template.getLocation().getX(), station_template.getLocation().getY());
        } else {
            // Planets are drawn at random and removed one at a time until one is found that is
            // neither a star nor a moon.
            WeightedRandomPicker<PlanetAPI> picker_planet = new WeightedRandomPicker<>();

            picker_planet.addAll(star.getPlanets());
            PlanetAPI planet = null;
            while (!picker_planet.isEmpty()) {
                PlanetAPI candidate = picker_planet.pickAndRemove();
                if (candidate.isStar()) continue;
                if (candidate.isMoon()) continue;
                planet = candidate;
                break;
            }
            if (planet == null) {
                location = star.addCustomEntity(Misc.genUID(), // unique id
                        "废弃空间站",           // name - if null, defaultName from custom_entities.json will be used
                        "station_hightech3", // type of station, from custom_entities.json
                        "neutral");          // faction
                // With no suitable planet, the station circles the system centre at radius 1000,
                // starting at angle 0 and taking 360 days per orbit.
                location.setCircularOrbit(star.getCenter(), 0, 1000, 360);
            } else {
                location = star.addCustomEntity(Misc.genUID(), // unique id
                        "废弃空间站",           // name - if null, defaultName from custom_entities.json will be used
                        "station_hightech3", // type of station, from custom_entities.json
                        "neutral");          // faction
                // The station orbits 50 units beyond the planet's surface, one circuit per 360 days.
                location.setCircularOrbit(planet, 0, planet.getRadius() + 50, 360);
            }
        }
    }

    protected void createTalkData() {

    }

    /**
     * A character can only be listed once the station has a market. Without one, the flag hands
     * the work to advanceImpl. The station is marked important either way.
     */
    protected void afterCreation() {
        if (character!=null) {
            if (location.getMarket() == null) {
                needMarketForCharacter=true;
            } else {
                JKF_missionUtil.getCharacterData(character).getLocation().setMarket(location.getMarket());
                location.getMarket().getCommDirectory().addPerson(JKF_missionUtil.getCharacterPerson(character));
                JKF_missionUtil.setImportant(JKF_missionUtil.getCharacterPerson(character), true, getUID());
            }
        }
        JKF_missionUtil.setImportant(location,true,getUID());
    }

    public boolean isWaiting()
    {
        return false;
    }

    @Override
    protected String getName() {
        return "待补充";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI tooltip, float w, float h) {
        tooltip.addPara("待补充", 6);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI tooltip, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        tooltip.addPara("待补充", tc, initPad);
    }

    @Override
    public String getIcon() {
        return "graphics/JKF/icons/missions/JKF_mission.png";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add(getFactionForUIColors().getId());
        tags.add("Story");
        tags.add("Accepted");
        return tags;
    }

    /**
     * The base class's ending logic is not used here. The mission ends in the same frame that
     * success or fail is first seen, with no delay.
     */
    @Override
    public void advance(float amount) {
        if (isEnded()) {
        } else if (isSuccess() || isFail()) {
            if (isSuccess()) {
                reportSuccess();
            }
            if (isFail()) {
                reportFail();
            }
            // Setting ended before notifyEnded keeps later frames from reporting success or fail a
            // second time.
            ended = true;
            notifyEnded();
        }

        // advanceImpl is called directly, so the base advance does not run.
        if (!isEnded())
            advanceImpl(amount);
    }
    @Override
    protected void advanceImpl(float amount) {
        // This performs the deferred listing from afterCreation once the station has a market,
        // then clears the flag so it happens only once.
        if (needMarketForCharacter && location.getMarket() != null){
            needMarketForCharacter = false;

            JKF_missionUtil.getCharacterData(character).getLocation().setMarket(location.getMarket());
            location.getMarket().getCommDirectory().addPerson(JKF_missionUtil.getCharacterPerson(character));
            JKF_missionUtil.setImportant(JKF_missionUtil.getCharacterPerson(character),true,getUID());
        }
        // If the station has no market at this point, for example after losing one, the flag is
        // raised again. The character is then re-listed when a market reappears.
        if (character!=null && location.getMarket() == null)
            needMarketForCharacter=true;
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return location;
    }

    public JKF_missionUtil.Character getCharacter() {
        return character;
    }
    public SectorEntityToken getLocation() {
        return location;
    }

    @Override
    protected void notifyEnded() {
        // Importance is cleared with the same UID used to set it in afterCreation and advanceImpl.
        if (character!=null)
            JKF_missionUtil.setImportant(JKF_missionUtil.getCharacterPerson(character), false, getUID());
        JKF_missionUtil.setImportant(location, false, getUID());
        Global.getSector().getIntelManager().removeIntel(this);
        Global.getSector().removeScript(this);
    }
};
