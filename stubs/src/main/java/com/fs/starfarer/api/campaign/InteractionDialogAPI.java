// Stand-in for the host game's type `InteractionDialogAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class InteractionDialogAPI {
}
