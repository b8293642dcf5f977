// Stand-in for the host game's type `MagicCaptainBuilder`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.campaign;

public class MagicCaptainBuilder {
}
