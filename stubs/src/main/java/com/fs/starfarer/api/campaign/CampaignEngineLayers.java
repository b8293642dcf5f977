// Stand-in for the host game's enum `CampaignEngineLayers`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

/**
 * No constants here; the host game's enum lists its render layers.
 */
public enum CampaignEngineLayers {
}
