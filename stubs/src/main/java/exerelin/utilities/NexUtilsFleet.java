// Stand-in for the host game's type `NexUtilsFleet`: only the members the mod uses. See README, "Stand-ins".
package exerelin.utilities;

public class NexUtilsFleet {
}
