// Stand-in for the host game's type `LunaSettings`: only the members the mod uses. See README, "Stand-ins".
package lunalib.lunaSettings;

public class LunaSettings {
}
