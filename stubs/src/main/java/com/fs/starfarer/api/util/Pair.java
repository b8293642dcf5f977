// Stand-in for the host game's type `Pair`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

public class Pair<A, B> {
    public A one;
    public B two;

    public Pair() {
    }

    public Pair(A one, B two) {
        this.one = one;
        this.two = two;
    }
}
