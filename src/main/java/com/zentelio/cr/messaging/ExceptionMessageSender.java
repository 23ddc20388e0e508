package com.zentelio.cr.messaging;

/**
 * Default messenger that sends exception messages.
 */
public class ExceptionMessageSender implements IMessenger {
}
