// Stand-in for the host game's enum `VariantSource`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

public enum VariantSource {
    STOCK,
    REFIT
}
