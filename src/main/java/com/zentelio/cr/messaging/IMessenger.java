package com.zentelio.cr.messaging;

/**
 * A messenger a container loads to send or receive messages.
 */
public interface IMessenger {
}
