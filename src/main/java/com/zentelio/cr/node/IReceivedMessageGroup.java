package com.zentelio.cr.node;

import java.io.Serializable;

/**
 * A node of the messaging-group tree, passed by value.
 */
public interface IReceivedMessageGroup extends Serializable {

    /** The last segment of the full name. */
    String getName();

    /** The dot path from the root, root included, e.g. Company.Region.Store12.Device7. */
    String getFullName();

    /** True if an exception was reported anywhere in this subtree. */
    boolean getHasException();
}
