// Stand-in for the host game's type `InputEventAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.input;

public class InputEventAPI {
    private final InputEventType eventType;
    private final int eventValue;
    private boolean consumed;

    public InputEventAPI(InputEventType eventType, int eventValue) {
        this.eventType = eventType;
        this.eventValue = eventValue;
    }

    public InputEventType getEventType() { return eventType; }
    public int getEventValue() { return eventValue; }
    public boolean isKeyDownEvent() { return eventType == InputEventType.KEY_DOWN; }
    public boolean isConsumed() { return consumed; }
    public void consume() { consumed = true; }
}

