// Stand-in for the host game's type `PlayerFactionStore`: only the members the mod uses. See README, "Stand-ins".
package exerelin.campaign;

public class PlayerFactionStore {
}
