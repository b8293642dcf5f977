// Stand-in for the host game's type `FactoryAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public class FactoryAPI {
}
