// Stand-in for the host game's enum `InputEventType`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.input;

public enum InputEventType {
    KEY_DOWN
}

