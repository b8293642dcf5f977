// Stand-in for the host game's type `MessageDisplayAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.List;

public class MessageDisplayAPI {
    private final List<String> messages;

    // Writes into the campaign UI's list of shown messages.
    public MessageDisplayAPI(List<String> messages) {
        this.messages = messages;
    }

    public void addMessage(String text) { messages.add(text); }
}
