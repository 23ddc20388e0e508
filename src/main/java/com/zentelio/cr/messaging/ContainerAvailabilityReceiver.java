package com.zentelio.cr.messaging;

/**
 * Default messenger that receives container availability messages.
 */
public class ContainerAvailabilityReceiver implements IMessenger {
}
