package com.vivo.pay.base.secard.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The APDUs of one request, in the order they are sent.
 */
public class Content {

    /**
     * Handed out as is, so whatever a caller adds to the list becomes part of the request.
     */
    private final List<Command> commandList = new ArrayList<>();

    public Content(String apdu) {
        this(Collections.singletonList(apdu));
    }

    /**
     * The list order is the send order; an empty list gives a request with no commands.
     */
    public Content(List<String> apdus) {
        for (String apdu : apdus) {
            commandList.add(new Command(apdu));
        }
    }

    public List<Command> getCommandList() {
        return commandList;
    }
}
