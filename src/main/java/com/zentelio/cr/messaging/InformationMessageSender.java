package com.zentelio.cr.messaging;

/**
 * Default messenger that sends information messages.
 */
public class InformationMessageSender implements IMessenger {
}
