// Stand-in for the host game's type `CustomStart`: only the members the mod uses. See README, "Stand-ins".
package exerelin.campaign.customstart;

public class CustomStart {
}
