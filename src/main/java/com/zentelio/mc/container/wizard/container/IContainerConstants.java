/*
 * Holds the string keys of the container wizard's shared data; interface fields are implicitly
 * public, static and final, so an implementing class can use them unqualified.
 */
package com.zentelio.mc.container.wizard.container;

/**
 * Keys of the container wizard's data.
 */
public interface IContainerConstants {

    /**
     * Five keys end in '=' and six are phrases; each key is the full string, trailing sign
     * included, so callers should use the constant rather than retype it.
     */
    public static final String CONTAINER_FILE = "CONTAINER_FILE=";
    public static final String DEFAULT_INSTANCE_COUNT = "default instance count of containers";
    public static final String HOURS_OF_HISTORY = "hours of vitals history";
    public static final String INSTANCE_PAUSE = "pause between instance count checks";
    public static final String VITALS_PAUSE = "pause between vitals collection";
    public static final String STATS_CLASS = "STATS_CLASS=";
    public static final String BOOTSTRAPS = "list of all bootstraps classes to load";
    public static final String DAEMONS = "list of all daemon classes to load";
    public static final String DEFAULT_GROUP = "DEFAULT_GROUP=";
    public static final String DEVICE_ID = "DEVICE_ID=";
    public static final String MESSENGERS = "MESSENGERS=";
}
