// Stand-in for the host game's type `VisualPanelAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.PersonAPI;

public class VisualPanelAPI {
    private PersonAPI person;
    private PersonAPI secondPerson;

    public void showPersonInfo(PersonAPI person) {
        this.person = person;
        secondPerson = null;
    }

    /**
     * minimalMode is ignored here, unlike the game, where it changes how much of the person is
     * shown.
     */
    public void showPersonInfo(PersonAPI person, boolean minimalMode) { showPersonInfo(person); }
    public void showSecondPerson(PersonAPI person) { secondPerson = person; }
    public PersonAPI getPerson() { return person; }
    public PersonAPI getSecondPerson() { return secondPerson; }
    private CampaignFleetAPI fleet;
    private CampaignFleetAPI otherFleet;
    /**
     * The two titles are dropped and only the fleets are kept, whereas the game shows each title
     * with its fleet.
     */
    public void showFleetInfo(String titleOne, CampaignFleetAPI one, String titleTwo, CampaignFleetAPI two) {
        fleet = one;
        otherFleet = two;
    }
    public CampaignFleetAPI getFleet() { return fleet; }
    public CampaignFleetAPI getOtherFleet() { return otherFleet; }
    private String image;
    private SectorEntityToken planet;

    // An image the settings do not name fails, as in the host.
    public void showImagePortion(String category, String id, float width, float height, float xOffset, float yOffset, float displayWidth, float displayHeight) {
        Global.getSettings().getSpriteName(category, id);
        image = category + ":" + id;
    }

    public void showPlanetInfo(SectorEntityToken planet) { this.planet = planet; }

    // The shown image as "category:id".
    public String getImage() { return image; }
    public SectorEntityToken getPlanet() { return planet; }
}
