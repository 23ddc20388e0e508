package com.zentelio.cr.node;

/**
 * A non-leaf group of the messaging-group tree.
 */
public class ReceivedMessageGroup implements IReceivedMessageGroup {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String fullName;
    private final boolean hasException;

    /**
     * @param fullName     the dot path from the root; the name is its last segment
     * @param hasException true if an exception was reported anywhere in the subtree
     */
    public ReceivedMessageGroup(String fullName, boolean hasException) {
        this.fullName = fullName;
        this.name = fullName.substring(fullName.lastIndexOf('.') + 1);
        this.hasException = hasException;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean getHasException() {
        return hasException;
    }
}
