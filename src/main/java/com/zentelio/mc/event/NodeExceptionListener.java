/*
 * Callback contract for being told when a node exception occurs and when it clears.
 */
package com.zentelio.mc.event;

import java.util.EventListener;

public interface NodeExceptionListener extends EventListener {

    void nodeExceptionHasOccured(NodeExceptionEvent e);
    void nodeExceptionHasBeenCleared(NodeExceptionEvent e);

}
