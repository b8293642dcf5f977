// Stand-in for the host game's type `InputEventAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.input;

public class InputEventAPI {
}
