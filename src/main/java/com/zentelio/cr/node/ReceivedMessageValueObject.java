package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.Properties;

/**
 * A message received from a process.
 */
public class ReceivedMessageValueObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Properties message;

    /**
     * @param message the body; for VM_INFO, IP_ADDRESS and PORT of the process's management interface
     */
    public ReceivedMessageValueObject(Properties message) {
        this.message = message;
    }

    public Properties getMessage() {
        return message;
    }
}
