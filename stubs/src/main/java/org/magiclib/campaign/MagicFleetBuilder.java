// Stand-in for the host game's type `MagicFleetBuilder`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.campaign;

public class MagicFleetBuilder {
}
