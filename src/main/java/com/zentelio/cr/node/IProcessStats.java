package com.zentelio.cr.node;

/**
 * Provider of a container's process statistics (the STATS_CLASS= argument).
 */
public interface IProcessStats {
}
