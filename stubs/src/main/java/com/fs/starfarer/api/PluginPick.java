// Stand-in for the host game's type `PluginPick`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public class PluginPick {
}
