package com.zentelio.cr.messaging;

/**
 * Default messenger that receives clear-exception messages.
 */
public class ClearExceptionReceiver implements IMessenger {
}
