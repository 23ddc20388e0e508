/*
 * Carries one component's settings inside a ContainerTuning, which keys its components by this
 * final name, so adding another tuning with the same name replaces this one. The class name,
 * default min and max counts and a free-form property set are plain mutable state. The class name
 * is kept non-null, and the properties object is handed out to callers, who can edit it directly.
 */
package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.Properties;

/**
 * One component's configuration within a container.
 */
public class ComponentTuning implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private String componentClassName = "";
    private int defaultMinCount = 1;
    private int defaultMaxCount = 1;
    private final Properties properties = new Properties();

    /**
     * @param name the component's REMOTE_NAME
     */
    public ComponentTuning(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The CMSComponent class; never null. */
    public String getComponentClassName() {
        return componentClassName;
    }

    public void setComponentClassName(String componentClassName) {
        // A null argument is stored as the empty string, which the getter's never-null promise
        // relies on.
        this.componentClassName = componentClassName != null ? componentClassName : "";
    }

    public int getDefaultMinCount() {
        return defaultMinCount;
    }

    public void setDefaultMinCount(int defaultMinCount) {
        this.defaultMinCount = defaultMinCount;
    }

    public int getDefaultMaxCount() {
        return defaultMaxCount;
    }

    public void setDefaultMaxCount(int defaultMaxCount) {
        this.defaultMaxCount = defaultMaxCount;
    }

    /** The live properties (CONFIG_FILE, USE_SSL, ...). */
    public Properties getProperties() {
        return properties;
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public void clearProperties() {
        properties.clear();
    }
}
