// Stand-in for the host game's type `StarSystemAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;
import java.awt.Color;
import com.fs.starfarer.api.Global;

public class StarSystemAPI extends LocationAPI {
    private final Vector2f location = new Vector2f();
    private SectorEntityToken center;

    // The system's position in hyperspace.
    public Vector2f getLocation() {
        return location;
    }

    public SectorEntityToken getCenter() {
        return center;
    }

    public void setCenter(SectorEntityToken center) {
        this.center = center;
    }

    public boolean hasPulsar() {
        for (PlanetAPI planet : getPlanets()) {
            if (planet.isStar() && "star_neutron".equals(planet.getTypeId())) return true;
        }
        return false;
    }
    // The first star added to the system.
    public PlanetAPI getStar() {
        for (PlanetAPI planet : getPlanets()) {
            if (planet.isStar()) return planet;
        }
        return null;
    }
    // How far hyperspace is scaled down from the system's own space.
    public static final float HYPERSPACE_SCALE = 0.1f;
    private Color lightColor;
    private boolean enteredByPlayer;

    public PlanetAPI initStar(String id, String type, float radius, float coronaSize) {
        // coronaSize goes unused here, so no corona is made around the star as the game makes one.
        PlanetAPI star = addPlanet(id, null, getName(), type, 0f, radius, 0f, 0f);
        setCenter(star);
        return star;
    }

    public void setLightColor(Color lightColor) { this.lightColor = lightColor; }
    public Color getLightColor() { return lightColor; }
    public boolean isEnteredByPlayer() { return enteredByPlayer; }
    // Set by the stand-in host when the player fleet arrives.
    public void setEnteredByPlayer(boolean enteredByPlayer) { this.enteredByPlayer = enteredByPlayer; }

    // The farthest entity from the system's centre, scaled to hyperspace.
    public float getMaxRadiusInHyperspace() {
        float max = 0f;
        for (SectorEntityToken entity : getAllEntities()) {
            max = Math.max(max, entity.getLocation().length() + entity.getRadius());
        }
        return max * HYPERSPACE_SCALE;
    }

    // Adds the optional gas giant and fringe jump points, then links every jump point of the system
    // to a new one in hyperspace at the matching scaled-down position.
    public void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint) {
        if (generateEntrancesAtGasGiants) {
            for (PlanetAPI planet : getPlanets()) {
                if (planet.isGasGiant()) addJumpPoint(planet.getName(), planet, planet.getRadius() + 200f);
            }
        }
        if (generateFringeJumpPoint) addJumpPoint("Fringe", getCenter(), getMaxRadiusInHyperspace() / HYPERSPACE_SCALE + 1000f);
        LocationAPI hyperspace = Global.getSector().getHyperspace();
        for (SectorEntityToken entity : getJumpPoints()) {
            JumpPointAPI inner = (JumpPointAPI) entity;
            JumpPointAPI outer = Global.getFactory().createJumpPoint(inner.getId() + "_hyper", getName());
            outer.setLocation(getLocation().x + inner.getLocation().x * HYPERSPACE_SCALE, getLocation().y + inner.getLocation().y * HYPERSPACE_SCALE);
            hyperspace.addEntity(outer);
            outer.addDestination(new JumpPointAPI.JumpDestination(inner, getName()));
            inner.addDestination(new JumpPointAPI.JumpDestination(outer, "Hyperspace"));
        }
    }

    private void addJumpPoint(String name, SectorEntityToken focus, float orbitRadius) {
        JumpPointAPI point = Global.getFactory().createJumpPoint(getId() + "_" + name + "_jp", name + " Jump-point");
        point.setCircularOrbit(focus, 0f, orbitRadius, 60f);
        addEntity(point);
    }
}
