// Stand-in for the host game's type `MagicLensFlare`: only the members the mod uses. See README, "Stand-ins".
package data.scripts.util;

public class MagicLensFlare {
}
