// Stand-in for the host game's type `SpriteAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.graphics;

public class SpriteAPI {
}
