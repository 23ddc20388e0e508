package com.zentelio.cr.node;

import java.util.Map;

/**
 * A leaf of the messaging-group tree: one process that sends messages.
 */
public class ReceivedMessageContainer extends ReceivedMessageGroup implements IReceivedMessageGroup {
    private static final long serialVersionUID = 1L;

    private final Map<String, ReceivedMessageValueObject> messages;
    private final ProcessType processType;

    /**
     * @param messages the last message of each kind, by name ("VM_INFO" gives the process's address)
     */
    public ReceivedMessageContainer(String fullName, boolean hasException, Map<String, ReceivedMessageValueObject> messages,
                                    ProcessType processType) {
        super(fullName, hasException);
        this.messages = messages;
        this.processType = processType;
    }

    public Map<String, ReceivedMessageValueObject> getMessages() {
        return messages;
    }

    public ProcessType getProcessType() {
        return processType;
    }
}
