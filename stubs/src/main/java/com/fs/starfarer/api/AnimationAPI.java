// Stand-in for the host game's type `AnimationAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public class AnimationAPI {
}
