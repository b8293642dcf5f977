// Stand-in for the host game's type `JumpPointAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.ArrayList;
import java.util.List;

public class JumpPointAPI extends SectorEntityToken {
    public static class JumpDestination {
        private final SectorEntityToken destination;
        private final String labelOverride;

        public JumpDestination(SectorEntityToken destination, String labelOverride) {
            this.destination = destination;
            this.labelOverride = labelOverride;
        }

        public SectorEntityToken getDestination() { return destination; }
        public String getLabelOverride() { return labelOverride; }
    }
    private final List<JumpDestination> destinations = new ArrayList<>();
    private PlanetAPI relatedPlanet;
    private boolean wormholeVisual;

    public void addDestination(JumpDestination destination) { destinations.add(destination); }
    public List<JumpDestination> getDestinations() { return destinations; }
    public PlanetAPI getRelatedPlanet() { return relatedPlanet; }
    public void setRelatedPlanet(PlanetAPI relatedPlanet) { this.relatedPlanet = relatedPlanet; }
    // Only the look of the jump point; kept so the host can tell how it was set up.
    public void setStandardWormholeToHyperspaceVisual() { wormholeVisual = true; }
    public boolean isStandardWormholeToHyperspaceVisual() { return wormholeVisual; }
}
