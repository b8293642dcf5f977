// Stand-in for the host game's interface `Script`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public interface Script {
    void run();
}
