// Stand-in for the host game's type `MutableValue`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

public class MutableValue {
}
