package com.zentelio.cr.node;

/**
 * Base of the classes a container loads when it starts.
 */
public abstract class CMSBootStrap {
}
