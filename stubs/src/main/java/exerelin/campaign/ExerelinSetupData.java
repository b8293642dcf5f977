// Stand-in for the host game's type `ExerelinSetupData`: only the members the mod uses. See README, "Stand-ins".
package exerelin.campaign;

public class ExerelinSetupData {
}
