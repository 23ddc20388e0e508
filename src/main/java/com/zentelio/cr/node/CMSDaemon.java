package com.zentelio.cr.node;

/**
 * Base of the daemon classes a container runs.
 */
public abstract class CMSDaemon {
}
