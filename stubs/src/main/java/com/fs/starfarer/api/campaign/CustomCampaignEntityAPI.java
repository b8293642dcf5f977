// Stand-in for the host game's type `CustomCampaignEntityAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;

public class CustomCampaignEntityAPI extends SectorEntityToken {
    private CustomCampaignEntityPlugin customPlugin;
    public CustomCampaignEntityPlugin getCustomPlugin() { return customPlugin; }
    // Creates the plugin that custom_entities.json names for this entity's type, as the host does.
    public void initCustomPlugin(Object pluginParams) {
        String className = Global.getSettings().customEntityPlugins.get(getCustomEntityType());
        if (className == null) return;
        try {
            customPlugin = (CustomCampaignEntityPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create custom entity plugin " + className, e);
        }
        customPlugin.init(this, pluginParams);
    }
    private CampaignFleetAPI fleetForVisual;

    public CustomEntitySpecAPI getCustomEntitySpec() { return Global.getSettings().getCustomEntitySpec(getCustomEntityType()); }
    // The fleet whose ships the entity is drawn as; kept, since nothing is drawn.
    public void setFleetForVisual(CampaignFleetAPI fleet) { fleetForVisual = fleet; }
    public CampaignFleetAPI getFleetForVisual() { return fleetForVisual; }
}
