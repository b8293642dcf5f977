/*
 * Builds six fixed star systems into the sector passed in, one per public generator, each at a
 * hard-coded hyperspace location. Each generator follows the same order: create the system, start
 * it from one star made by initStar, then add rings, belts, planets, stations and markets built
 * through jkfworldgen.addMarketplace, then most of debris, objectives, a gate, jump points and
 * nebula tiles. Each one finishes by asking the system to build its hyperspace jump points and
 * then calling cleanup, which clears hyperspace nebula around the new system. Every market created
 * for the owner ids jkf or jkf_PJ is then passed to setbasecore, which puts an alpha or gamma AI
 * core into each of its industries using two static id lists; markets for other owners are not
 * passed to it. The generators share no instance state and none calls another, so the caller
 * decides which systems exist.
 */
package data.scripts.world.systems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.Submarkets;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.procgen.themes.SalvageSpecialAssigner;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain.RingParams;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain.TileParams;
import com.fs.starfarer.api.impl.campaign.terrain.DebrisFieldTerrainPlugin.DebrisFieldParams;
import com.fs.starfarer.api.impl.campaign.terrain.DebrisFieldTerrainPlugin.DebrisFieldSource;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.world.jkfworldgen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-instance state, so one instance can run any or all generators; the only shared data
 * are the two static id lists that setbasecore reads.
 */
public class jkfsystems {
    /**
     * Industry ids that get an alpha core from setbasecore whatever the market's military status.
     * Filled once in the static initializer and only read afterwards; contains compares by exact,
     * case-sensitive string equality.
     */
    private static final ArrayList IMPOTEN;
    /**
     * Industry ids that get an alpha core only on a market holding a military base or high
     * command; elsewhere they fall through to gamma. An id also present in IMPOTEN never reaches
     * this check, since that list is tested first.
     */
    private static final ArrayList UNIMPOTEN;

    /**
     * Empty: each generator takes everything it needs from the SectorAPI argument.
     */
    public jkfsystems() {
    }

    /**
     * Builds Kyushu: an orange star with dust rings and two asteroid belts, a gas giant, the jkf
     * world alejandro with its moon Primordial, a debris field, three objectives, an inactive
     * gate, two jump points and three nebula patches. Statements run top to bottom, and anything
     * that orbits a body must come after the call that creates that body.
     */
    public void generate(SectorAPI sector) {
        // createStarSystem adds the system to the sector under this name; everything after this
        // only fills it.
        StarSystemAPI system = sector.createStarSystem("Kyushu");
        // Position in hyperspace; cleanup clears nebula around exactly this point, so it has to be
        // set before cleanup runs.
        system.getLocation().set(16400.0F,-1000.0F);
        Global.getSector().getHyperspace();
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_05.jpg");

        // Star radius 500, corona 250. The returned planet is the focus for almost every orbit
        // below, so this call must come before them.
        PlanetAPI akili = system.initStar("Akili", "star_orange", 500.0F, 250.0F);
        system.setLightColor(new Color(171,194,232,210));

            // Ring terrain with band width 1656 at middle radius 1800, no related entity, named
            // The Star.
            SectorEntityToken akili_hole = system.addTerrain("ring", new RingParams(1656, 1800, (SectorEntityToken)null, "The Star"));
            // Angle 10, orbit radius 10, period 200 days: the ring sits almost on the star's
            // centre and turns slowly around it.
            akili_hole.setCircularOrbit(akili, 10.0F, 10.0F, 200.0F);

        // Band index 0 and 1 pick different strips of the rings_dust0 texture; both bands are 256
        // wide, centred at 1400 and 1500, and circle in 80 and 120 days.
        system.addRingBand(akili, "misc", "rings_dust0", 256.0F, 0, Color.white, 256.0F, 1400.0F, 80.0F);
        system.addRingBand(akili, "misc", "rings_dust0", 256.0F, 1, Color.lightGray, 256.0F, 1500.0F, 120.0F);
        // 100 asteroids at radius 1300 in a belt 128 wide, each taking 150 to 250 days per orbit;
        // only the outer belt at 5400 gets a name.
        system.addAsteroidBelt(akili, 100, 1300.0F, 128.0F, 150.0F, 250.0F, "asteroid_belt", (String)null);
        system.addAsteroidBelt(akili, 100, 5400.0F, 300.0F, 100.0F, 190.0F, "asteroid_belt", "Starring");
        // Asteroid-texture bands at 5300 and 5500 frame the named belt at 5400; this overload
        // takes two more strings, both left null.
        system.addRingBand(akili, "misc", "rings_asteroids0", 256.0F, 0, Color.GRAY, 256.0F, 5300.0F, 201.0F, (String)null, (String)null);
        system.addRingBand(akili, "misc", "rings_asteroids0", 256.0F, 1, Color.GRAY, 256.0F, 5500.0F, 225.0F, (String)null, (String)null);
        PlanetAPI pK = system.addPlanet("jkf_gas_pK", akili, "Ario I", "gas_giant", 0.0F, 300.0F, 8500.0F, 360.0F);

        // alejandro orbits the star at 3400 from a start angle of 255; it is the focus of both
        // Primordial and the first jump point.
        PlanetAPI alejandro = system.addPlanet("jkf_planet_alejandro", akili, "alejandro", "cryovolcanic", 255.0F, 160.0F, 3400.0F, 365.0F);
        // Arguments: owner id, null, name, size 5 matching population_5, then condition ids,
        // submarket ids and industry ids, the value 0.3 and two flags. The list holds both
        // jkf_orbitalworks and orbitalworks; setbasecore gives both alpha cores on this military
        // market.
        MarketAPI alejandro_market = jkfworldgen.addMarketplace("jkf",alejandro, (ArrayList) null,
                alejandro.getName(),
                5,
                new ArrayList(Arrays.asList(
                        "population_5",
                        "ore_moderate",
                        "rare_ore_moderate",
                        "no_atmosphere",
                        "volatiles_diffuse"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_starfortress",
                        Industries.MEGAPORT,
                        Industries.MILITARYBASE,
                        Industries.REFINING,
                        Industries.HEAVYBATTERIES,
                        Industries.PLANETARYSHIELD,
                        "jkf_orbitalworks",
                        "orbitalworks"
                )),
                0.3F,
                false,
                false);
        // Text for the planet is looked up under its own id, jkf_planet_alejandro.
        alejandro.setCustomDescriptionId("jkf_planet_alejandro");
        // orbitalworks is also named in the list passed above; this call adds it with
        // pristine_nanoforge as its parameter list.
        alejandro_market.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));

        // setbasecore only touches industries the market holds at the moment it runs, so it comes
        // after addIndustry; anything added later would get no core.
        setbasecore(alejandro_market);
        // Interaction image from category illustrations, key JKF_alejandro_illustration.
        alejandro.setInteractionImage("illustrations", "JKF_alejandro_illustration");

        // Primordial is a moon: its focus is alejandro, at 1200 units with a 100-day period, so it
        // travels with alejandro round the star and in turn anchors the gate below.
        PlanetAPI primordial = system.addPlanet("jkf_planet_primordial", alejandro, "Primordial", "terran", 70.0F, 90.0F, 1200.0F, 100.0F);
        // Size 7 jkf market built the same way as alejandro's; the final flag is true here where
        // alejandro's was false.
        MarketAPI primordial_market = jkfworldgen.addMarketplace("jkf", primordial, (ArrayList) null,
                primordial.getName(),
                7,
                new ArrayList(Arrays.asList(
                        "population_7",
                        "habitable",
                        "mild_climate",
                        "farmland_bountiful",
                        "solar_array"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        Industries.MEGAPORT,
                        "jkf_starfortress",
                        Industries.MILITARYBASE,
                        Industries.WAYSTATION,
                        Industries.PLANETARYSHIELD,
                        Industries.LIGHTINDUSTRY,
                        Industries.HEAVYBATTERIES,
                        Industries.FARMING,
                        Industries.LIGHTINDUSTRY
                )),
                0.3F,
                false,
                true);
        primordial.setCustomDescriptionId("jkf_planet_primordial");
        // Cores go in straight after creation, since no industries are added to this market
        // afterwards.
        setbasecore(primordial_market);
        primordial.setInteractionImage("illustrations", "JKF_Primordial_illustration");
// debris field
        DebrisFieldParams field_params = new DebrisFieldParams(150.0F, 1.0F , 10000000.0F, 0.0F);
        // Fields are set on the params before addDebrisField, which builds the field from them.
        // The constructor took 150, 1.0, 10,000,000 and 0: radius, density, lifetime in days and
        // glow time, so the field effectively never expires.
        field_params.source = DebrisFieldSource.MIXED;
        // The field is a long, hence 500L.
        field_params.baseSalvageXP = 500L;
        // StarSystemGenerator.random is the shared generator random, so the field's contents
        // depend on its state at this moment.
        SectorEntityToken debris = Misc.addDebrisField(system, field_params, StarSystemGenerator.random);
        // Salvage special is assigned right after creation, before the visibility settings that
        // follow.
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);
        // Sensor profile and discoverable flag are first set to null, then to their final values
        // below: discoverable, 200 XP on discovery, profile 1.
        debris.setSensorProfile((Float)null);
        debris.setDiscoverable((Boolean)null);
        debris.setDiscoverable(true);
        debris.setDiscoveryXP(200.0F);
        debris.setSensorProfile(1.0F);
        // Adds 2000 to the range at which the field is detected, under the modifier id gen;
        // another modifyFlat with that id replaces this value instead of stacking.
        debris.getDetectedRangeMod().modifyFlat("gen", 2000.0F);
        // Angle 55, radius 3200, 250-day period around the star, just inside alejandro's 3400
        // orbit.
        debris.setCircularOrbit(akili,55.0F,3200.0F,250.0F);

        // Relay, buoy and array share radius 1200 and an 80-day period at start angles 0, 120 and
        // 240, so they stay a third of a circle apart as they move.
        SectorEntityToken relay = system.addCustomEntity("kyushu_relay", "歌颂", "comm_relay", "jkf");
        // Each objective gets $patrolAllowTOff set to true in its memory; the key must keep this
        // exact spelling to match.
        relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        // The PointingDown variant keeps the entity turned toward its focus while it orbits.
        relay.setCircularOrbitPointingDown(akili,0.0F,1200.0F,80.0F);
        SectorEntityToken buoy = system.addCustomEntity("kyushu_buoy", "九州导航信标", "nav_buoy", "jkf");
        buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        buoy.setCircularOrbitPointingDown(akili,120.0F,1200.0F,80.0F);
        SectorEntityToken array = system.addCustomEntity("kyushu_array", "九州传感系统", "sensor_array", "jkf");
        array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        array.setCircularOrbitPointingDown(akili,240.0F,1200.0F,80.0F);

//jump gate
        SectorEntityToken jkf_gate_akili = system.addCustomEntity(" Akili_gate", "澹渊之门", "inactive_gate", (String)null);
        // The inactive gate has a null owner. It orbits the moon Primordial rather than the star,
        // at 6710 in 360 days, so its path follows Primordial's own motion.
        jkf_gate_akili.setCircularOrbit(primordial,140.0F,6710.0F,360.0F);
        //cryovolcanic_world_jump
        JumpPointAPI jumpPoint_jkf_Akili_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Akili_1", "alejandro 跳跃点");
        // createJumpPoint only builds the object; it joins the system through addEntity three
        // lines down. The focus is found by id, which must match alejandro's addPlanet id. Orbit:
        // angle 180, radius 2000, 90 days.
        jumpPoint_jkf_Akili_1.setCircularOrbit(system.getEntityById("jkf_planet_alejandro"),180f,2000f,90f);
        // Ties the jump point to alejandro as its related planet.
        jumpPoint_jkf_Akili_1.setRelatedPlanet(alejandro);
        // Gives the point the standard wormhole look of an exit to hyperspace.
        jumpPoint_jkf_Akili_1.setStandardWormholeToHyperspaceVisual();
        // Added before autogenerateHyperspaceJumpPoints at the end of the method, which links the
        // system's jump points to hyperspace.
        system.addEntity(jumpPoint_jkf_Akili_1);
        //gas_giant_jump
        JumpPointAPI jumpPoint_jkf_Akili_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Akili_2", "Ario I 跳跃点");
        // Same setup around the gas giant, found by its id jkf_gas_pK.
        jumpPoint_jkf_Akili_2.setCircularOrbit(system.getEntityById("jkf_gas_pK"),180f,2000f,90f);
        jumpPoint_jkf_Akili_2.setRelatedPlanet(pK);
        jumpPoint_jkf_Akili_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Akili_2);
        //nebula
        String pattern1 =
            "    x x  x xxxxx x xx  x x  x    x  ";

        String pattern2 =
                "    x  xxx xx  xx x xxx  x  xx  x   ";
        // pattern2 and pattern3 hold the same text, so neb2 and neb3 share one shape and differ
        // only in where they orbit.
        String pattern3 =
                "    x  xxx xx  xx x xxx  x  xx  x   ";

        // Each pattern is 36 characters read as a 6 by 6 grid, the two 6 arguments; x marks a
        // nebula tile and a space leaves the cell empty. Then graphics category terrain, key
        // nebula, texture cells 4 by 4, and no name.
        SectorEntityToken neb1 = system.addTerrain("nebula", new TileParams(pattern1, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb2 = system.addTerrain("nebula", new TileParams(pattern2, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb3 = system.addTerrain("nebula", new TileParams(pattern3, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        // All three patches use a 360-day period at 10000 units; neb3 is given -10000 and neb1
        // angle 60 instead of -60.
        neb2.setCircularOrbit(akili,-60f,10000f,360f);
        neb3.setCircularOrbit(akili,-60f,-10000f,360f);
        neb1.setCircularOrbit(akili,60f,10000f,360f);

        // The two false flags switch off the extra gas-giant and fringe jump points this call can
        // create, so the two hand-placed points are the entrances.
        system. autogenerateHyperspaceJumpPoints(false, false);

        // Last step, after every body and jump point is placed.
        cleanup(system);

    }

    /**
     * Builds Finex round a blue giant: rings and belts, gas giant Fibre II with the pirate moon
     * Titan, the jkf worlds Crystal and Gardin, debris, three objectives, a gate round Crystal,
     * two jump points and five nebula patches. Only the two jkf markets go through setbasecore.
     */
    public void generate2(SectorAPI sector) {
        StarSystemAPI system = sector.createStarSystem("Finex");
        // At 18000, 500 it lies 1600 units along x and 1500 along y from Kyushu's 16400, -1000.
        system.getLocation().set(18000.0F,500.0F);
        Global.getSector().getHyperspace();
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_04.jpg");

    //  BLUE GIANT
        PlanetAPI finex = system.initStar("jkf_Finex", "star_blue_giant", 1000.0F, 450.0F);
        // The star was made with radius 1000 and corona 450, twice Kyushu's radius; the first
        // bands start at 1800, clear of it.
        system.setLightColor(new Color(171,198,255,210));

        // Same ring values as Kyushu's, named Finex.
        SectorEntityToken finex_hole = system.addTerrain("ring", new RingParams(1656, 1800, (SectorEntityToken)null, "Finex"));
                // Angle 15, orbit radius 15, 250 days.
                finex_hole.setCircularOrbit(finex, 15.0F, 15.0F, 250.0F);

        // Dust bands at 1800 and 2000 and asteroid bands at 2200 and 2400 sit inside the first
        // belt at 3300.
        system.addRingBand(finex, "misc", "rings_dust0", 256.0F, 0, Color.blue, 256.0F, 1800.0F, 100.0F);
        system.addRingBand(finex, "misc", "rings_dust0", 256.0F, 1, Color.lightGray, 256.0F, 2000.0F, 150.0F);
        system.addAsteroidBelt(finex, 100, 3300.0F, 150.0F, 180.0F, 250.0F, "asteroid_belt", (String)null);
        // Outer belt at 5400 is named Starcordon; the inner one at 3300 has no name.
        system.addAsteroidBelt(finex, 100, 5400.0F, 280.0F, 120.0F, 200.0F, "asteroid_belt", "Starcordon");

        system.addRingBand(finex, "misc", "rings_asteroids0", 256.0F, 0, Color.GRAY, 256.0F, 2200.0F, 201.0F, (String)null, (String)null);
        system.addRingBand(finex, "misc", "rings_asteroids0", 256.0F, 1, Color.GRAY, 256.0F, 2400.0F, 225.0F, (String)null, (String)null);

        // Gas giant at 13000, the outermost planet here; its id jkf_gas_p is reused for the second
        // jump point.
        PlanetAPI pK = system.addPlanet("jkf_gas_p", finex, "Fibre II", "gas_giant", 0.0F, 380.0F, 13000.0F, 360.0F);
        // Titan orbits Fibre II, not the star, at 1800 units in 120 days.
        PlanetAPI pTitan = system.addPlanet("jkf_gas_p_s",pK, "Fibre II - Titan", "barren_castiron", 180.0F, 80.0F, 1800.0F, 120.0F);
        // Start angle 500 is more than a full turn; as a direction it equals 500 - 360 = 140
        // degrees.
        PlanetAPI jk_crystal = system.addPlanet("jkf_planet_Crystal", finex, "Crystal", "jungle", 500.0F, 250.0F, 4200.0F, 365.0F);
        // Once HIGHCOMMAND is on the market, setbasecore treats it as military, so
        // JKF_Crystal_Mining, which is in UNIMPOTEN, gets an alpha core.
        MarketAPI crystal_market = jkfworldgen.addMarketplace("jkf", jk_crystal, (ArrayList) null,
                jk_crystal.getName(),
                7,
                new ArrayList(Arrays.asList(
                        "population_7",
                        "low_gravity",
                        "JKF_Crystal_Mine",
                        "ore_rich",
                        "rare_ore_rich",
                        "organics_common",
                        "habitable",
                        "stealth_minefields",
                        "inimical_biosphere",
                        "volatiles_diffuse",
                        "mild_climate",
                        "farmland_bountiful",
                        "trade_center"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_starcastle",
                        Industries.MEGAPORT,
                        Industries.HIGHCOMMAND,
                        Industries.REFINING,
                        Industries.HEAVYBATTERIES,
                        Industries.PLANETARYSHIELD,
                        Industries.MINING,
                        "JKF_Crystal_Mining",
                        Industries.FARMING
                )),
                0.3F,
                false,
                false);
        jk_crystal.setCustomDescriptionId("jkf_planet_Crystal");
        // Cores go in right after creation; Crystal gains no later industries.
        setbasecore(crystal_market);
        jk_crystal.setInteractionImage("illustrations", "JKF_Crystal_illustration");

        // Gardin orbits the star at 1500 in 180 days, the innermost planet in Finex.
        PlanetAPI hopemoon = system.addPlanet("jkf_planet_hopemoon", finex, "Gardin", "barren2", 70.0F, 100.0F, 1500.0F, 180.0F);
        // This industry list has neither a military base nor high command; highcommand is added
        // below.
        MarketAPI jkf_hopemoon = jkfworldgen.addMarketplace("jkf",hopemoon, (ArrayList) null,
                hopemoon.getName(),
                5,
                new ArrayList(Arrays.asList(
                        "population_5",
                        "no_atmosphere",
                        "low_gravity",
                        "ruins_scattered",
                        "ore_rich",
                        "rare_ore_rich",
                        "hot"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_starfortress",
                        Industries.MEGAPORT,
                        Industries.WAYSTATION,
                        Industries.PLANETARYSHIELD,
                        Industries.MINING,
                        Industries.HEAVYBATTERIES
                )),
                0.3F,
                false,
                true);
        hopemoon.setCustomDescriptionId("jkf_planet_hopemoon");
        // Both ids are absent from the list above: orbitalworks arrives with pristine_nanoforge
        // and highcommand with cryoarithmetic_engine.
        jkf_hopemoon.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        jkf_hopemoon.addIndustry("highcommand", new ArrayList(Arrays.asList("cryoarithmetic_engine")));
        // Must follow the two addIndustry calls: orbitalworks and highcommand are in IMPOTEN and
        // get alpha cores only because they exist when the loop runs.
        setbasecore(jkf_hopemoon);
        hopemoon.setInteractionImage("illustrations", "JKF_hopemoon_illustration");

        // Pirate market on Titan. The returned market is not kept and setbasecore is not called,
        // so this class puts no cores here; its submarkets leave out GENERIC_MILITARY.
        jkfworldgen.addMarketplace("pirates",pTitan, (ArrayList) null,
                pTitan.getName(),
                2,
                new ArrayList(Arrays.asList(
                        "population_1",
                        "ore_moderate",
                        "no_atmosphere",
                        "cold"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        Industries.ORBITALSTATION,
                        Industries.SPACEPORT,
                        Industries.WAYSTATION,
                        Industries.PATROLHQ,
                        Industries.MINING,
                        Industries.GROUNDDEFENSES
                )),
                0.3F,
                true,
                true);

// debris field
        DebrisFieldParams field_params = new DebrisFieldParams(180.0F, 1.0F , 10000000.0F, 0.0F);
        // Same debris recipe as Kyushu with radius 180.
        field_params.source = DebrisFieldSource.MIXED;
        // An int literal here, widened to the long field.
        field_params.baseSalvageXP = 500;
        SectorEntityToken debris = Misc.addDebrisField(system, field_params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);
        debris.setSensorProfile((Float)null);
        debris.setDiscoverable((Boolean)null);
        debris.setDiscoverable(true);
        debris.setDiscoveryXP(200.0F);
        debris.setSensorProfile(1.0F);
        debris.getDetectedRangeMod().modifyFlat("gen", 2000.0F);
        // 400-day period instead of Kyushu's 250.
        debris.setCircularOrbit(finex,55.0F,3200.0F,400.0F);

        // Unlike Kyushu, the three objectives use different radii and periods, 5000/360, 5500/700
        // and 1200/80, so their 120-degree starting spacing drifts over time.
        SectorEntityToken relay = system.addCustomEntity("Finex_relay", "旋律", "comm_relay", "jkf");
        relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        relay.setCircularOrbitPointingDown(finex,0.0F,5000.0F,360.0F);
        SectorEntityToken buoy = system.addCustomEntity("Finex_buoy", "八方导航信标", "nav_buoy", "jkf");
        buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        buoy.setCircularOrbitPointingDown(finex,120.0F,5500.0F,700.0F);
        SectorEntityToken array = system.addCustomEntity("Finex_array", "八方传感系统", "sensor_array", "jkf");
        array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        array.setCircularOrbitPointingDown(finex,240.0F,1200.0F,80.0F);

// gate
        SectorEntityToken jkf_gate_finex = system.addCustomEntity("Finex_gate", "洪荒之门", "inactive_gate", (String)null);
        // Gate orbits Crystal at 6710, angle 180, in 500 days.
        jkf_gate_finex.setCircularOrbit(jk_crystal,180.0F,6710.0F,500.0F);
//-----jump-----
        //crystal_world_jump
        JumpPointAPI jumpPoint_jkf_Finex_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Finex_1", "Crystal 跳跃点");
        // First entrance at Crystal, found by jkf_planet_Crystal; the capital C must match the
        // addPlanet id.
        jumpPoint_jkf_Finex_1.setCircularOrbit(system.getEntityById("jkf_planet_Crystal"),180f,2000f,90f);
        jumpPoint_jkf_Finex_1.setRelatedPlanet(jk_crystal);
        jumpPoint_jkf_Finex_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Finex_1);
        //gas_giant_jump
        JumpPointAPI jumpPoint_jkf_Finex_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Finex_2", "Fibre II 跳跃点");
        // Second entrance at Fibre II, found by jkf_gas_p.
        jumpPoint_jkf_Finex_2.setCircularOrbit(system.getEntityById("jkf_gas_p"),180f,2000f,90f);
        jumpPoint_jkf_Finex_2.setRelatedPlanet(pK);
        jumpPoint_jkf_Finex_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Finex_2);
//---nebula---
        String pattern1 =
                "xx x  x  x xxxx xx xx xx xx x  x x  ";

        // pattern1 differs; pattern2 to pattern5 are the same text, so four patches share one
        // shape.
        String pattern2 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern3 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern4 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern5 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";

        SectorEntityToken neb1 = system.addTerrain("nebula", new TileParams(pattern1, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb2 = system.addTerrain("nebula", new TileParams(pattern2, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb3 = system.addTerrain("nebula", new TileParams(pattern3, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb4 = system.addTerrain("nebula", new TileParams(pattern4, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb5 = system.addTerrain("nebula", new TileParams(pattern5, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        // Radii 10000, 10000, -8000, 7000 and -4000 with one 360-day period spread the five
        // patches round the star.
        neb2.setCircularOrbit(finex,-60f,10000f,360f);
        neb1.setCircularOrbit(finex,60f,10000f,360f);
        neb3.setCircularOrbit(finex,-80f,-8000f,360f);
        neb4.setCircularOrbit(finex,120f,7000f,360f);
        neb5.setCircularOrbit(finex,-90f,-4000f,360f);

        // Runs after both jump points are added.
        system. autogenerateHyperspaceJumpPoints(false, false);

        // Last step, as in Kyushu.
        cleanup(system);

    }

    /**
     * Builds NRX II round a red giant with four markets under four owners: an independent moon, a
     * hegemony world, a pirate world and a jkf world, of which only the jkf one goes through
     * setbasecore. It also adds debris, objectives owned by three different factions, a gate, two
     * jump points and no nebula.
     */
    public void jkf_generate3(SectorAPI sector){
        StarSystemAPI system = sector.createStarSystem("NRX II");
        // Far from the first two systems, at -20000, -12800.
        system.getLocation().set(-20000.0F,-12800.0F);
        Global.getSector().getHyperspace();
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_01.jpg");
// RED GIANT
        PlanetAPI nrxII = system.initStar("jkf_NRXII", "star_red_giant", 1000.0F, 450.0F);
        // The star has radius 1000 and corona 450.
        system.setLightColor(new Color(255,171,184,210));

        // Band width 4656 at middle radius 1500, named NRT II.
        SectorEntityToken jkf_nrxII_hole = system.addTerrain("ring", new RingParams(4656, 1500, (SectorEntityToken)null, "NRT II"));
        // Angle 38, orbit radius 26, 365 days.
        jkf_nrxII_hole.setCircularOrbit(nrxII, 38.0F, 26.0F, 365.0F);

        // Wider dust bands, 400 and 456 units, at 2600 and 5000, both on 360-day periods; the
        // asteroid bands at 2200 and 2400 lie inside the first.
        system.addRingBand(nrxII, "misc", "rings_dust0", 400.0F, 0, Color.red, 400.0F, 2600.0F, 360.0F);
        system.addRingBand(nrxII, "misc", "rings_dust0", 456.0F, 1, Color.orange, 456.0F, 5000.0F, 360.0F);
        // 300 asteroids at 3500 in a belt 600 wide, periods 250 to 360 days.
        system.addAsteroidBelt(nrxII, 300, 3500.0F, 600.0F, 250.0F, 360.0F, "asteroid_belt", (String)null);
        system.addRingBand(nrxII, "misc", "rings_asteroids0", 256.0F, 0, Color.GRAY, 256.0F, 2200.0F, 201.0F, (String)null, (String)null);
        system.addRingBand(nrxII, "misc", "rings_asteroids0", 256.0F, 1, Color.red, 256.0F, 2400.0F, 225.0F, (String)null, (String)null);

        PlanetAPI nrxp1 = system.addPlanet("jkf_gas_nrxp", nrxII, "NXF I", "gas_giant", 0.0F, 350.0F, 15000.0F, 500.0F);
        PlanetAPI nrxp_moon = system.addPlanet("jkf_gas_nrxp_s",nrxp1, "NXF I - OMA", "water", 180.0F, 80.0F, 1800.0F, 120.0F);
        // Independent market of size 4; its list names jkf_starfortress and
        // JKF_CrystalHeavyIndustry under a non-jkf owner, and no cores are set for it.
        jkfworldgen.addMarketplace("independent",nrxp_moon, (ArrayList) null,
                nrxp_moon.getName(),
                4,
                new ArrayList(Arrays.asList(
                        "population_4",
                        "ore_rich",
                        "habitable",
                        "organics_common"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_starfortress",
                        Industries.MEGAPORT,
                        Industries.WAYSTATION,
                        Industries.PATROLHQ,
                        Industries.GROUNDDEFENSES,
                        Industries.MINING,
                        "JKF_CrystalHeavyIndustry"
                )),
                0.3F,
                true,
                false);

        // Start angle 1200 is three full turns plus 120: 1200 - 3 × 360 = 120 degrees.
        PlanetAPI nrxp2 = system.addPlanet("jkf_planet_nrxp", nrxII, "NXF II", "desert", 1200.0F, 170.0F, 4000.0F, 280.0F);
        // Hegemony market using Industries.STARFORTRESS rather than the jkf_starfortress id; no
        // cores are set.
        jkfworldgen.addMarketplace("hegemony",nrxp2, (ArrayList) null,
                nrxp2.getName(),
                5,
                new ArrayList(Arrays.asList(
                        "population_5",
                        "ore_rich",
                        "rare_ore_rich",
                        "habitable",
                        "inimical_biosphere",
                        "hot"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        Industries.STARFORTRESS,
                        Industries.MEGAPORT,
                        Industries.WAYSTATION,
                        Industries.MILITARYBASE,
                        Industries.REFINING,
                        Industries.HEAVYBATTERIES,
                        Industries.MINING,
                        "JKF_CrystalHeavyIndustry"
                )),
                0.3F,
                true,
                false);
        // NXF III at 20000 is the farthest body, with an 800-day orbit.
        PlanetAPI nrxp3 = system.addPlanet("jkf_planet_nrxp2", nrxII, "NXF III", "barren", 500.0F, 100.0F, 20000.0F, 800.0F);
        // Pirate market of size 3, also left without cores.
        jkfworldgen.addMarketplace("pirates",nrxp3, (ArrayList) null,
                nrxp3.getName(),
                3,
                new ArrayList(Arrays.asList(
                        "population_3",
                        "no_atmosphere",
                        "low_gravity",
                        "ruins_scattered",
                        "ore_rich",
                        "very_cold"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        Industries.ORBITALSTATION_MID,
                        Industries.MEGAPORT,
                        Industries.WAYSTATION,
                        Industries.MINING,
                        Industries.HEAVYBATTERIES,
                        Industries.PATROLHQ,
                        "JKF_CrystalHeavyIndustry"
                )),
                0.3F,
                true,
                true);

        // NXF IV at 9000 holds the only jkf market here and is the focus of the first jump point.
        PlanetAPI nrxp4 = system.addPlanet("jkf_planet_nrxp3", nrxII, "NXF IV", "tundra", 300.0F, 120.0F, 9000.0F, 350.0F);

        // Has a military base, so setbasecore also gives JKF_Crystal_Mining an alpha core.
        MarketAPI nrxp4_market = jkfworldgen.addMarketplace("jkf",nrxp4, (ArrayList) null,
                nrxp4.getName(),
                4,
                new ArrayList(Arrays.asList(
                        "population_4",
                        "ore_moderate",
                        "rare_ore_moderate",
                        "habitable",
                        "organics_common",
                        "cold",
                        "JKF_Crystal_Mine"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_starfortress",
                        Industries.MEGAPORT,
                        Industries.WAYSTATION,
                        Industries.MILITARYBASE,
                        Industries.MINING,
                        Industries.HEAVYBATTERIES,
                        "JKF_Crystal_Mining"
                )),
                0.3F,
                false,
                false);
        // Description id matches the planet id jkf_planet_nrxp3.
        nrxp4.setCustomDescriptionId("jkf_planet_nrxp3");
        // Only this market in NRX II gets cores from this class.
        setbasecore(nrxp4_market);
        // Images for all four markets are set together, each key built from its planet id.
        nrxp_moon.setInteractionImage("illustrations", "JKF_gas_nrxp_s_illustration");
        nrxp2.setInteractionImage("illustrations", "JKF_nrxp_illustration");
        nrxp3.setInteractionImage("illustrations", "JKF_nrxp2_illustration");
        nrxp4.setInteractionImage("illustrations", "JKF_nrxp3_illustration");

// debris field
        DebrisFieldParams field_params = new DebrisFieldParams(360.0F, 1.0F , 10000000.0F, 0.0F);
        // Radius 360 with 800 base salvage XP; otherwise the same recipe.
        field_params.source = DebrisFieldSource.MIXED;
        field_params.baseSalvageXP = 800L;
        SectorEntityToken debris = Misc.addDebrisField(system, field_params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);
        debris.setSensorProfile((Float)null);
        debris.setDiscoverable((Boolean)null);
        debris.setDiscoverable(true);
        debris.setDiscoveryXP(200.0F);
        debris.setSensorProfile(1.0F);
        debris.getDetectedRangeMod().modifyFlat("gen", 2000.0F);
        // Angle 80, radius 7000, 500 days.
        debris.setCircularOrbit(nrxII,80.0F,7000.0F,500.0F);

        // Relay, buoy and array belong to jkf, independent and hegemony, at radii 6000, 12000 and
        // 3200.
        SectorEntityToken relay = system.addCustomEntity("jkf_NRXII_relay", "NRX com", "comm_relay", "jkf");
        relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        relay.setCircularOrbitPointingDown(nrxII,0.0F,6000.0F,360.0F);
        SectorEntityToken buoy = system.addCustomEntity("jkf_NRXII_buoy", "NRX nav", "nav_buoy", "independent");
        buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        buoy.setCircularOrbitPointingDown(nrxII,120.0F,12000.0F,700.0F);
        SectorEntityToken array = system.addCustomEntity("jkf_NRXII_array", "NRX arr", "sensor_array", "hegemony");
        array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        array.setCircularOrbitPointingDown(nrxII,240.0F,3200.0F,80.0F);

// gate
        SectorEntityToken jkf_gate_NRXII = system.addCustomEntity("jkf_NRXII_gate", "NRX II Gate", "inactive_gate", (String)null);
        // This gate orbits the star itself at 6710, not a planet.
        jkf_gate_NRXII.setCircularOrbit(nrxII,180.0F,6710.0F,500.0F);
//-----jump-----
        //jkf_nrxp4
        JumpPointAPI jumpPoint_jkf_NRXII_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_NRXII_1", "NRX IV 跳跃点");
        // Found by jkf_planet_nrxp3, the id of NXF IV. Both jump points here orbit at 3000 in 150
        // days, wider and slower than the 2000/90 used elsewhere.
        jumpPoint_jkf_NRXII_1.setCircularOrbit(system.getEntityById("jkf_planet_nrxp3"),180f,3000f,150f);
        jumpPoint_jkf_NRXII_1.setRelatedPlanet(nrxp4);
        jumpPoint_jkf_NRXII_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_NRXII_1);
        //gas_giant_jump
        JumpPointAPI jumpPoint_jkf_NRXII_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_NRXII_2", "NRX I 跳跃点");
        // Second entrance at NXF I, found by jkf_gas_nrxp.
        jumpPoint_jkf_NRXII_2.setCircularOrbit(system.getEntityById("jkf_gas_nrxp"),180f,3000f,150f);
        jumpPoint_jkf_NRXII_2.setRelatedPlanet(nrxp1);
        jumpPoint_jkf_NRXII_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_NRXII_2);
        // Runs after both jump points are added.
        system.autogenerateHyperspaceJumpPoints(false, false);
        this.cleanup(system);
    }

    /**
     * Builds 秘境 at -50000, 45800: an orange star, one gas giant and its terran moon, a pirate-held
     * station round that moon, four unnamed research stations, an inactive gate, five nebula
     * patches and one jump point. No rings, debris or objectives are added, and no market here
     * goes through setbasecore.
     */
    public void jkf_generate4(SectorAPI sector) {
        StarSystemAPI system = sector.createStarSystem("秘境");
        // The farthest position of the six systems.
        system.getLocation().set(-50000.0F,45800.0F);
        Global.getSector().getHyperspace();
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_03.jpg");
        // ORANGE STAR
        PlanetAPI MJ = system.initStar("jkf_MJ", "star_orange", 500.0F, 450.0F);
        // Star radius 500, corona 450.
        system.setLightColor(new Color(171,217,255,210));

        // Gas giant at 2500 in 500 days; the moon, gate, nebula patches and jump point all orbit
        // it.
        PlanetAPI MJ_01 = system.addPlanet("jkf_MJ_01", MJ, "秘境 I", "gas_giant", 200.0F, 350.0F, 2500.0F, 500.0F);
        // The returned moon is not kept; it is found again by id jkf_MJ_02 for the station's
        // orbit.
        system.addPlanet("jkf_MJ_02",MJ_01, "秘境 II - OMA", "terran", 180.0F, 80.0F, 1000.0F, 120.0F);
//MS_ST
        SectorEntityToken MJ_MS_ST = system.addCustomEntity("jkf_MJ_03", "The lost one", "JKF_PJ_MS_ST", "neutral");
        // The station has type JKF_PJ_MS_ST under faction neutral and orbits the moon at 500 in 90
        // days; its market below has the owner pirates.
        MJ_MS_ST.setCircularOrbitPointingDown(system.getEntityById("jkf_MJ_02"), 80.0F, 500.0F, 90.0F);
        // Size 3 pirate market on a station rather than a planet; no cores are set for it.
        jkfworldgen.addMarketplace("pirates", MJ_MS_ST, (ArrayList) null,
                MJ_MS_ST.getName(),
                3,
                new ArrayList(Arrays.asList(
                        "population_1",
                        "JKF_Crystal_Mine",
                        "JKF_PJ_union"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_PJ_starfortress",
                        Industries.SPACEPORT,
                        Industries.MILITARYBASE,
                        Industries.HEAVYBATTERIES,
                        "jkf_orbitalworks",
                        Industries.WAYSTATION
                )),
                0.3F,
                false,
                true);
        // Research stations have null names; their ids are what the lookups below use.
        SectorEntityToken MJ_04 = system.addCustomEntity("jkf_MJ_04", null, "station_research", "neutral");
        MJ_04.setCircularOrbitPointingDown(system.getEntityById("jkf_MJ"),80, 3500, 90);
        SectorEntityToken MJ_05 = system.addCustomEntity("jkf_MJ_05", null, "station_research", "neutral");
        MJ_05.setCircularOrbitPointingDown(system.getEntityById("jkf_MJ"),80, 5500, 140);
        // jkf_MJ_05_2 orbits the station jkf_MJ_05, which therefore has to be added first for the
        // id lookup to find it.
        SectorEntityToken MJ_05_2 = system.addCustomEntity("jkf_MJ_05_2", null, "station_research", "neutral");
        MJ_05_2.setCircularOrbitPointingDown(system.getEntityById("jkf_MJ_05"),80, 1500, 140);
        SectorEntityToken MJ_06 = system.addCustomEntity("jkf_MJ_06", null, "station_research", "neutral");
        // Outermost station at 10500, 350 days.
        MJ_06.setCircularOrbitPointingDown(system.getEntityById("jkf_MJ"),80, 10500, 350);

        // gate
        SectorEntityToken wormHole = system.addCustomEntity("JKF_MJ_gate", "秘境之门", "inactive_gate", (String)null);
        // Gate orbits the gas giant at 6010 in 900 days.
        wormHole.setCircularOrbit(MJ_01,180.0F,6010.0F,900.0F);
        //nebula
        SectorEntityToken nebula1 = system.addTerrain("nebula", new TileParams("xx x  x  x xxxx xx xx xx xx x  x x  ", 6, 6, "terrain", "nebula", 4, 4, (List)null));
        // The first inlined pattern is Finex's pattern1, the rest its pattern2; all five patches
        // orbit the gas giant instead of the star.
        SectorEntityToken neb2 = system.addTerrain("nebula", new TileParams("    xx xxx xx xxx x x x  xx xx  xx  ", 6, 6, "terrain", "nebula", 4, 4, (List)null));
                neb2.setCircularOrbit(MJ_01,-60f,10000f,360f);
                nebula1.setCircularOrbit(MJ_01,60f,10000f,360f);
        SectorEntityToken neb3 = system.addTerrain("nebula", new TileParams("    xx xxx xx xxx x x x  xx xx  xx  ", 6, 6, "terrain", "nebula", 4, 4, (List)null));
                    neb3.setCircularOrbit(MJ_01,-80f,-8000f,360f);
        SectorEntityToken neb4 = system.addTerrain("nebula", new TileParams("    xx xxx xx xxx x x x  xx xx  xx  ", 6, 6, "terrain", "nebula", 4, 4, (List)null));
                    neb4.setCircularOrbit(MJ_01,120f,7000f,360f);
        SectorEntityToken neb5 = system.addTerrain("nebula", new TileParams("    xx xxx xx xxx x x x  xx xx  xx  ", 6, 6, "terrain", "nebula", 4, 4, (List)null));
                    neb5.setCircularOrbit(MJ_01,-90f,-4000f,360f);
        //Worm Hole
        JumpPointAPI jumpPoint_jkf_MJ_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_MJ_1", "Worm Hole");
        // The only jump point in this system, named Worm Hole, round the gas giant at 3000.
        jumpPoint_jkf_MJ_1.setCircularOrbit(system.getEntityById("jkf_MJ_01"),180f,3000f,90f);
        jumpPoint_jkf_MJ_1.setRelatedPlanet(MJ_01);
        jumpPoint_jkf_MJ_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_MJ_1);

        // With both flags false, as in the other systems.
        system. autogenerateHyperspaceJumpPoints(false, false);

        this.cleanup(system);
    }

    public void JKF_PJ_generate1(SectorAPI sector){
        StarSystemAPI system = sector.createStarSystem("Liberty");
        // At 25000, -25000.
        system.getLocation().set(25000.0F,-25000.0F);
        Global.getSector().getHyperspace();
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_05.jpg");
// GIANT
        PlanetAPI libertyStar = system.initStar("jkf_PJ_Liberty", "star_orange_giant", 1000.0F, 450.0F);
        // Made with addPlanet but of type star_yellow, kept as libertyPlanets and used as a second
        // focus: angle 300, size 100, radius 10000, 500 days.
        PlanetAPI libertyPlanets = system.addPlanet("jkf_PJ_Liberty2",libertyStar, "sjk", "star_yellow",
                300.0F, 100.0F, 10000.0F, 500.0F);
        system.setLightColor(new Color(255,140,140,210));

        // Band width 2056 at middle radius 3000.
        SectorEntityToken liberty_hole = system.addTerrain("ring", new RingParams(2056, 3000, (SectorEntityToken)null, "Liberty"));
                // Angle 50, orbit radius 60, 250 days.
                liberty_hole.setCircularOrbit(libertyStar, 50.0F, 60.0F, 250.0F);

        // This dust band circles the second star at 1000; the next circles the giant at 8000.
        system.addRingBand(libertyPlanets, "misc", "rings_dust0", 256.0F, 0, Color.red, 300.0F, 1000.0F, 300.0F);
        system.addRingBand(libertyStar, "misc", "rings_dust0", 256.0F, 1, Color.lightGray, 256.0F, 8000.0F, 250.0F);
        // 300 asteroids round the giant at 8000; the Starcordon belt of 200 circles the second
        // star at 2000.
        system.addAsteroidBelt(libertyStar, 300, 8000.0F, 300.0F, 180.0F, 360.0F, "asteroid_belt", (String)null);
        system.addAsteroidBelt(libertyPlanets, 200, 2000.0F, 650.0F, 250.0F, 490.0F, "asteroid_belt", "Starcordon");

        // Asteroid bands split the same way: 2200 round the second star, 2400 round the giant.
        system.addRingBand(libertyPlanets, "misc", "rings_asteroids0", 256.0F, 0, Color.GRAY, 256.0F, 2200.0F, 201.0F, (String)null, (String)null);
        system.addRingBand(libertyStar, "misc", "rings_asteroids0", 256.0F, 1, Color.red, 256.0F, 2400.0F, 225.0F, (String)null, (String)null);
        // HSN II and HSM V are not kept; HSM V is found again by JKF_PJ_L_02.
        system.addPlanet("JKF_PJ_L_01", libertyStar, "HSN II", "barren", 0.0F, 100.0F, 8000.0F, 360.0F);
        system.addPlanet("JKF_PJ_L_02", libertyStar, "HSM V", "gas_giant", 0.0F, 400.0F, 16000.0F, 450.0F);
        // Station of type JKF_PJ_MS_ST owned by jkf_PJ, held in L_gate.
        SectorEntityToken L_gate = system.addCustomEntity("JKF_PJ_L_03", "First Hope", "JKF_PJ_MS_ST", "jkf_PJ");
            // Orbits HSM V at 1200 in 90 days.
            L_gate.setCircularOrbitPointingDown(system.getEntityById("JKF_PJ_L_02"), 120.0F, 1200.0F, 90.0F);
        // Size 5 jkf_PJ market whose only condition is population_5; the list names
        // Industries.ORBITALWORKS and jkf_orbitalworks.
        MarketAPI L_gate_market = jkfworldgen.addMarketplace("jkf_PJ", L_gate, (ArrayList) null,
                L_gate.getName(),
                5,
                new ArrayList(Arrays.asList(
                        "population_5"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_PJ_starfortress",
                        Industries.MEGAPORT,
                        Industries.MILITARYBASE,
                        Industries.HEAVYBATTERIES,
                        Industries.ORBITALWORKS,
                        "jkf_orbitalworks"
                )),
                0.3F,
                true,
                true);
        PlanetAPI JKF_PJ_L_04 = system.addPlanet("JKF_PJ_L_04", libertyPlanets, "HSN I", "water", 500.0F, 250.0F, 4200.0F, 365.0F);
        // Size 7 market; high command makes it military for setbasecore.
        MarketAPI JKF_PJ_L_04_market = jkfworldgen.addMarketplace("jkf_PJ",JKF_PJ_L_04, (ArrayList) null,
                JKF_PJ_L_04.getName(),
                7,
                new ArrayList(Arrays.asList(
                        "population_7",
                        "JKF_Crystal_Mine",
                        "ore_ultrarich",
                        "decivilized",
                        "organics_plentiful",
                        "habitable",
                        "stealth_minefields",
                        "inimical_biosphere",
                        "water_surface",
                        "volturnian_lobster_pens"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_PJ_starfortress",
                        Industries.MEGAPORT,
                        Industries.HIGHCOMMAND,
                        Industries.REFINING,
                        Industries.HEAVYBATTERIES,
                        Industries.PLANETARYSHIELD,
                        Industries.MINING,
                        "JKF_Crystal_Mining",
                        "jkf_orbitalworks",
                        Industries.AQUACULTURE
                )),
                0.3F,
                true,
                true);
        JKF_PJ_L_04.setCustomDescriptionId("JKF_PJ_L_04");
        // Both addIndustry calls come before the setbasecore calls below, so the cores cover them.
        L_gate_market.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        JKF_PJ_L_04_market.addIndustry("highcommand", new ArrayList(Arrays.asList("cryoarithmetic_engine")));
        // Cores for both markets are set once their industries are final.
        setbasecore(L_gate_market);
        setbasecore(JKF_PJ_L_04_market);
        L_gate.setInteractionImage("illustrations", "JKF_rB2_illustration");
        JKF_PJ_L_04.setInteractionImage("illustrations", "JKF_PJ_L04_illustration");

        // HSN III at 8000 round the giant, the same radius as HSN II but at angle 270 and a
        // 600-day period.
        PlanetAPI L_boss = system.addPlanet("JKF_PJ_L_05", libertyStar, "HSN III", "terran-eccentric", 270.0F, 250.0F, 8000.0F, 600.0F);
        // No military base or high command, only a patrol HQ, so setbasecore counts it as
        // non-military: jkf_PJ_battlestation, in IMPOTEN, gets alpha, and every other industry,
        // heavy batteries included, gets gamma.
        MarketAPI L_boss_spot = jkfworldgen.addMarketplace("jkf_PJ",L_boss, (ArrayList) null,
                L_boss.getName(),
                3,
                new ArrayList(Arrays.asList(
                        "population_3",
                        "low_gravity",
                        "ruins_scattered",
                        "ore_rich",
                        "rare_ore_rich",
                        "tectonic_activity",
                        "rare_ore_rich",
                        "farmland_adequate"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_PJ_battlestation",
                        Industries.MEGAPORT,
                        Industries.PATROLHQ,
                        Industries.WAYSTATION,
                        Industries.MINING,
                        Industries.FARMING,
                        Industries.HEAVYBATTERIES
                )),
                0.3F,
                false,
                true);
        L_boss.setCustomDescriptionId("JKF_PJ_L_05");
        setbasecore(L_boss_spot);
        L_boss.setInteractionImage("illustrations", "JKF_planet8_illustration");

        // HSN IV circles the second star at 15000 in 800 days and anchors the second jump point.
        PlanetAPI L_home = system.addPlanet("JKF_PJ_L_06", libertyPlanets, "HSN IV", "cryovolcanic", 150.0F, 80.0F, 15000.0F, 800.0F);
        // Independent market of size 2, not passed to setbasecore.
        jkfworldgen.addMarketplace("independent",L_home, (ArrayList) null,
                L_home.getName(),
                2,
                new ArrayList(Arrays.asList(
                        "population_2",
                        "ore_moderate",
                        "JKF_Crystal_Mine",
                        "no_atmosphere",
                        "cold",
                        "organized_crime",
                        "frontier"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_PJ_orbitalstation",
                        Industries.SPACEPORT,
                        Industries.WAYSTATION,
                        Industries.PATROLHQ,
                        Industries.MINING,
                        Industries.GROUNDDEFENSES
                )),
                0.3F,
                true,
                true);
// debris field
        DebrisFieldParams field_params = new DebrisFieldParams(180.0F, 1.0F , 10000000.0F, 0.0F);
        // Same debris recipe as Finex, placed round the giant at 3200.
        field_params.source = DebrisFieldSource.MIXED;
        field_params.baseSalvageXP = 500;
        SectorEntityToken debris = Misc.addDebrisField(system, field_params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);
        debris.setSensorProfile((Float)null);
        debris.setDiscoverable((Boolean)null);
        debris.setDiscoverable(true);
        debris.setDiscoveryXP(200.0F);
        debris.setSensorProfile(1.0F);
        debris.getDetectedRangeMod().modifyFlat("gen", 2000.0F);
        debris.setCircularOrbit(libertyStar,55.0F,3200.0F,400.0F);

        // Objectives owned by jkf_PJ, with the same radii and periods as Finex's.
        SectorEntityToken relay = system.addCustomEntity("Liberty_relay", "自由旋律", "comm_relay", "jkf_PJ");
        relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        relay.setCircularOrbitPointingDown(libertyStar,0.0F,5000.0F,360.0F);
        SectorEntityToken buoy = system.addCustomEntity("Liberty_buoy", "自由导航信标", "nav_buoy", "jkf_PJ");
        buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        buoy.setCircularOrbitPointingDown(libertyStar,120.0F,5500.0F,700.0F);
        SectorEntityToken array = system.addCustomEntity("Liberty_array", "自由传感系统", "sensor_array", "jkf_PJ");
        array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        array.setCircularOrbitPointingDown(libertyStar,240.0F,1200.0F,80.0F);

// gate
        SectorEntityToken jkf_gate_liberty = system.addCustomEntity("Liberty_gate", "自由之门", "inactive_gate", (String)null);
        jkf_gate_liberty.setCircularOrbit(JKF_PJ_L_04,180.0F,3010.0F,900.0F);

//-----jump-----
        JumpPointAPI jumpPoint_jkf_PJ_L_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_pj_L_1", "HSN I 跳跃点");
        // The jump point ids use lower-case pj, jumpPoint_jkf_pj_L_1, while the variables use PJ;
        // the id string is the one stored.
        jumpPoint_jkf_PJ_L_1.setCircularOrbit(system.getEntityById("JKF_PJ_L_04"),180f,2000f,90f);
        jumpPoint_jkf_PJ_L_1.setRelatedPlanet(JKF_PJ_L_04);
        jumpPoint_jkf_PJ_L_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_PJ_L_1);
        JumpPointAPI jumpPoint_jkf_PJ_L_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_pj_L_2", "HSN IV 跳跃点");
        // Second entrance at HSN IV, found by JKF_PJ_L_06.
        jumpPoint_jkf_PJ_L_2.setCircularOrbit(system.getEntityById("JKF_PJ_L_06"),180f,2000f,90f);
        jumpPoint_jkf_PJ_L_2.setRelatedPlanet(L_home);
        jumpPoint_jkf_PJ_L_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_PJ_L_2);
//---nebula---
        String pattern1 =
                "xx x  x  x xxxx xx xx xx xx x  x x  ";

        // Same five patterns as Finex.
        String pattern2 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern3 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern4 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern5 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";

        SectorEntityToken neb1 = system.addTerrain("nebula", new TileParams(pattern1, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb2 = system.addTerrain("nebula", new TileParams(pattern2, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb3 = system.addTerrain("nebula", new TileParams(pattern3, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb4 = system.addTerrain("nebula", new TileParams(pattern4, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb5 = system.addTerrain("nebula", new TileParams(pattern5, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        neb2.setCircularOrbit(libertyStar,-60f,10000f,360f);
        neb1.setCircularOrbit(libertyStar,60f,10000f,360f);
        // neb3 and neb5 orbit the second star, the other three the giant.
        neb3.setCircularOrbit(libertyPlanets,-80f,-8000f,360f);
        neb4.setCircularOrbit(libertyStar,120f,7000f,360f);
        neb5.setCircularOrbit(libertyPlanets,-90f,-4000f,360f);

        system. autogenerateHyperspaceJumpPoints(false, false);

        cleanup(system);
    }
    /**
     * Builds Andrews world round a blue giant, 5000 units along each axis from Liberty. Its one
     * market, Andrews home on a moon of the gas giant Andrews II, gets cores; the other four
     * planets have no market. Debris, jkf_PJ objectives, a gate round the star, two jump points
     * and five nebula patches follow, copying Liberty's numbers but round a single star.
     */
    public void JKF_PJ_generate2(SectorAPI sector){
        StarSystemAPI system = sector.createStarSystem("Andrews world");
        system.getLocation().set(30000.0F,-30000.0F);
        Global.getSector().getHyperspace();
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_02.jpg");
// BG
        PlanetAPI andrewsStar = system.initStar("jkf_PJ_Andrews", "star_blue_giant", 1000.0F, 450.0F);
        // The star has radius 1000 and corona 450.
        system.setLightColor(new Color(140,245,255,210));

        // Same ring values as Liberty's, including the name Liberty.
        SectorEntityToken liberty_hole = system.addTerrain("ring", new RingParams(2056, 3000, (SectorEntityToken)null, "Liberty"));
        liberty_hole.setCircularOrbit(andrewsStar, 50.0F, 60.0F, 250.0F);

        // Band and belt radii copy Liberty's, but each now circles the one star: bands at 1000,
        // 8000, 2200 and 2400, belts at 8000 and 2000.
        system.addRingBand(andrewsStar, "misc", "rings_dust0", 256.0F, 0, Color.red, 300.0F, 1000.0F, 300.0F);
        system.addRingBand(andrewsStar, "misc", "rings_dust0", 256.0F, 1, Color.lightGray, 256.0F, 8000.0F, 250.0F);
        system.addAsteroidBelt(andrewsStar, 300, 8000.0F, 300.0F, 180.0F, 360.0F, "asteroid_belt", (String)null);
        system.addAsteroidBelt(andrewsStar, 200, 2000.0F, 650.0F, 250.0F, 490.0F, "asteroid_belt", "Starcordon");

        system.addRingBand(andrewsStar, "misc", "rings_asteroids0", 256.0F, 0, Color.GRAY, 256.0F, 2200.0F, 201.0F, (String)null, (String)null);
        system.addRingBand(andrewsStar, "misc", "rings_asteroids0", 256.0F, 1, Color.red, 256.0F, 2400.0F, 225.0F, (String)null, (String)null);
//----- planets -----
        system.addPlanet("JKF_PJ_Andrews_01", andrewsStar, "Andrews I", "barren", 0.0F, 100.0F, 8000.0F, 360.0F);
        PlanetAPI andrews2 = system.addPlanet("JKF_PJ_Andrews_02", andrewsStar, "Andrews II", "gas_giant", 0.0F, 400.0F, 6000.0F, 450.0F);
        // Andrews home orbits the gas giant at 1000 in 65 days.
        PlanetAPI andrewsH = system.addPlanet("JKF_PJ_Andrews_03", andrews2, "Andrews home", "terran", 500.0F, 80.0F, 1000.0F, 65.0F);
        // Military through HIGHCOMMAND. The list also names jkf_PJ_SD, which is in neither core
        // list, so it gets gamma.
        MarketAPI andrewsH_market = jkfworldgen.addMarketplace("jkf_PJ", andrewsH, (ArrayList) null,
                andrewsH.getName(),
                7,
                new ArrayList(Arrays.asList(
                        "population_7",
                        "JKF_Crystal_Mine",
                        "ore_ultrarich",
                        "organics_plentiful",
                        "habitable",
                        "stealth_minefields",
                        "volatiles_diffuse",
                        "mild_climate",
                        "farmland_rich",
                        "headquarters",
                        "JKF_PJ_union"
                )),
                new ArrayList(Arrays.asList(
                        Submarkets.GENERIC_MILITARY,
                        Submarkets.SUBMARKET_OPEN,
                        Submarkets.SUBMARKET_BLACK,
                        Submarkets.SUBMARKET_STORAGE
                )),
                new ArrayList(Arrays.asList(
                        Industries.POPULATION,
                        "jkf_PJ_starfortress",
                        Industries.MEGAPORT,
                        Industries.HIGHCOMMAND,
                        Industries.REFINING,
                        Industries.HEAVYBATTERIES,
                        Industries.PLANETARYSHIELD,
                        Industries.MINING,
                        "JKF_Crystal_Mining",
                        "jkf_orbitalworks",
                        Industries.FARMING,
                        "jkf_PJ_SD"
                )),
                0.3F,
                false,
                true);
        andrewsH.setCustomDescriptionId("JKF_PJ_Andrews_03");
        // highcommand is already in the list; this call adds it with cryoarithmetic_engine, before
        // setbasecore.
        andrewsH_market.addIndustry("highcommand", new ArrayList(Arrays.asList("cryoarithmetic_engine")));
        setbasecore(andrewsH_market);
        andrewsH.setInteractionImage("illustrations", "JKF_Andrews_illustration");
        // Andrews IV is not kept; Andrews V is, for the second jump point.
        system.addPlanet("JKF_PJ_Andrews_04", andrewsStar, "Andrews IV", "tundra", 270.0F, 250.0F, 10000.0F, 600.0F);
        PlanetAPI andrews5 = system.addPlanet("JKF_PJ_Andrews_05", andrewsStar, "Andrews V", "cryovolcanic", 150.0F, 80.0F, 15000.0F, 800.0F);


// debris field
        DebrisFieldParams field_params = new DebrisFieldParams(180.0F, 1.0F , 10000000.0F, 0.0F);
        // Debris recipe as in Liberty, round the star at 3200 in 400 days.
        field_params.source = DebrisFieldSource.MIXED;
        field_params.baseSalvageXP = 500;
        SectorEntityToken debris = Misc.addDebrisField(system, field_params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);
        debris.setSensorProfile((Float)null);
        debris.setDiscoverable((Boolean)null);
        debris.setDiscoverable(true);
        debris.setDiscoveryXP(200.0F);
        debris.setSensorProfile(1.0F);
        debris.getDetectedRangeMod().modifyFlat("gen", 2000.0F);
        debris.setCircularOrbit(andrewsStar,55.0F,3200.0F,400.0F);

        // Objectives owned by jkf_PJ, same radii and periods as Liberty's.
        SectorEntityToken relay = system.addCustomEntity("Andrews_relay", "通讯信标", "comm_relay", "jkf_PJ");
        relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        relay.setCircularOrbitPointingDown(andrewsStar,0.0F,5000.0F,360.0F);
        SectorEntityToken buoy = system.addCustomEntity("Andrews_buoy", "导航信标", "nav_buoy", "jkf_PJ");
        buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        buoy.setCircularOrbitPointingDown(andrewsStar,120.0F,5500.0F,700.0F);
        SectorEntityToken array = system.addCustomEntity("Andrews_array", "传感系统", "sensor_array", "jkf_PJ");
        array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        array.setCircularOrbitPointingDown(andrewsStar,240.0F,1200.0F,80.0F);

// gate
        SectorEntityToken jkf_gate_andrews = system.addCustomEntity("jkf_PJ_Andrews_gate", "Star Gate", "inactive_gate", (String)null);
        // Gate circles the star at 3010 in 900 days.
        jkf_gate_andrews.setCircularOrbit(andrewsStar,180.0F,3010.0F,900.0F);

    //-----jump-----
        JumpPointAPI jumpPoint_jkf_PJ_Andrew_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_PJ_Andrews_1", "Andrew I 跳跃点");
        // Id uses Andrews, label Andrew; entrance at Andrews II, found by JKF_PJ_Andrews_02.
        jumpPoint_jkf_PJ_Andrew_1.setCircularOrbit(system.getEntityById("JKF_PJ_Andrews_02"),180f,2000f,90f);
        jumpPoint_jkf_PJ_Andrew_1.setRelatedPlanet(andrews2);
        jumpPoint_jkf_PJ_Andrew_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_PJ_Andrew_1);

        JumpPointAPI jumpPoint_jkf_PJ_Andrew_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_PJ_Andrews_2", "Andrew V 跳跃点");
        // Second entrance at Andrews V, found by JKF_PJ_Andrews_05.
        jumpPoint_jkf_PJ_Andrew_2.setCircularOrbit(system.getEntityById("JKF_PJ_Andrews_05"),180f,2000f,90f);
        jumpPoint_jkf_PJ_Andrew_2.setRelatedPlanet(andrews5);
        jumpPoint_jkf_PJ_Andrew_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_PJ_Andrew_2);
// nebula
        String pattern1 =
                "xx x  x  x xxxx xx xx xx xx x  x x  ";

        // Same patterns as Liberty and Finex.
        String pattern2 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern3 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern4 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";
        String pattern5 =
                "    xx xxx xx xxx x x x  xx xx  xx  ";

        SectorEntityToken neb1 = system.addTerrain("nebula", new TileParams(pattern1, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb2 = system.addTerrain("nebula", new TileParams(pattern2, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb3 = system.addTerrain("nebula", new TileParams(pattern3, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb4 = system.addTerrain("nebula", new TileParams(pattern4, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        SectorEntityToken neb5 = system.addTerrain("nebula", new TileParams(pattern5, 6, 6, "terrain", "nebula", 4, 4, (List)null));
        // All five patches orbit the one star.
        neb2.setCircularOrbit(andrewsStar,-60f,10000f,360f);
        neb1.setCircularOrbit(andrewsStar,60f,10000f,360f);
        neb3.setCircularOrbit(andrewsStar,-80f,-8000f,360f);
        neb4.setCircularOrbit(andrewsStar,120f,7000f,360f);
        neb5.setCircularOrbit(andrewsStar,-90f,-4000f,360f);

        // Runs after both jump points are added.
        system. autogenerateHyperspaceJumpPoints(false, false);

        // Last step, as elsewhere.
        this.cleanup(system);
    }

    /**
     * Clears hyperspace nebula round a newly placed system. minRadius is two tiles; the first pass
     * clears a full circle out to the system radius plus one tile, the second out to radius plus
     * two tiles. Example: with tile size 200 and a system radius of 1000, minRadius is 400, the
     * first pass ends at 1200 and the second at 1400.
     */
    private void cleanup(StarSystemAPI system) {
        // Takes the sector-wide hyperspace terrain; the cast expects its plugin to be a
        // HyperspaceTerrainPlugin.
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin)Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        float minRadius = plugin.getTileSize() * 2.0F;
        // Read from the system at call time; every generator calls cleanup after all its bodies
        // are placed.
        float radius = system.getMaxRadiusInHyperspace();
        // Centred on the system's hyperspace location, sweeping 0 to 360 degrees from radius 0.
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0.0F, radius + minRadius * 0.5F, 0.0F, 360.0F);
        // Wider second pass that overlaps the first, with 0.25 as its extra last argument.
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0.0F, radius + minRadius, 0.0F, 360.0F, 0.25F);
    }

    static {
        // Compared by exact string: one entry uses the Industries.PLANETARYSHIELD constant, the
        // rest are literals, including the jkf_ and jkf_PJ_ station ids passed to addMarketplace
        // above.
        IMPOTEN = new ArrayList(Arrays.asList("jkf_orbitalstation",
                "jkf_battlestation",
                "jkf_starfortress",
                "jkf_starcastle",
                "orbitalworks",
                "militarybase",
                "highcommand",
                Industries.PLANETARYSHIELD,
                "jkf_PJ_orbitalstation",
                "jkf_PJ_battlestation",
                "jkf_PJ_starfortress"));

            // jkf_orbitalworks and JKF_Crystal_Mining are spelt with the same case as in the
            // market lists; another case would not match.
            UNIMPOTEN = new ArrayList(Arrays.asList("grounddefenses", "heavybatteries", "JKF_Crystal_Mining", "jkf_orbitalworks"));
    }
    // Alpha cores go into key industries (and defenses on military worlds), gamma cores everywhere else.
    private MarketAPI setbasecore(MarketAPI market) {
        // Only when this is true do UNIMPOTEN ids get alpha cores.
        boolean isMilitary = market.hasIndustry(Industries.MILITARYBASE) || market.hasIndustry(Industries.HIGHCOMMAND);
        // Raw iterator over the industries the market holds at call time; industries added later
        // are not visited.
        Iterator iterator = market.getIndustries().iterator();

        while(iterator.hasNext()) {
            Industry curr = (Industry)iterator.next();
            String currId = curr.getId();
            // IMPOTEN is checked first, so an id in both lists gets alpha whatever the military
            // status.
            if (IMPOTEN.contains(currId)) {
                // Example: Primordial's jkf_starfortress is in IMPOTEN, so it gets alpha_core.
                curr.setAICoreId("alpha_core");
            } else if (isMilitary && UNIMPOTEN.contains(currId)) {
                // Example: on alejandro, with a military base, jkf_orbitalworks gets alpha; on a
                // market without one it would drop to gamma.
                curr.setAICoreId("alpha_core");
            } else {
                // Every other industry, population included, gets gamma_core, so no industry
                // leaves this loop without a core.
                curr.setAICoreId("gamma_core");
            }
        }
        // Returns the market it was given; the generators ignore the value.
        return market;
    }
}
