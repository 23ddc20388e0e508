package com.zentelio.cr.node;

/**
 * Base of the components a container runs.
 */
public abstract class CMSComponent {
}
