package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The vitals history of one container instance and of its component instances.
 */
public class ContainerVitalsHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String containerName;
    private final String uid;
    private final int limit;
    private final List<ContainerVitals> containerVitals = new ArrayList<>();
    private final Map<String, List<ComponentVitals>> componentVitals = new LinkedHashMap<>();

    /**
     * @param limit the most samples kept per series
     */
    public ContainerVitalsHolder(String containerName, String uid, int limit) {
        this.containerName = containerName;
        this.uid = uid;
        this.limit = limit;
    }

    public String getContainerName() {
        return containerName;
    }

    public String getUID() {
        return uid;
    }

    /** Oldest first; empty when none. */
    public ContainerVitals[] getContainerVitals() {
        return containerVitals.toArray(new ContainerVitals[0]);
    }

    /** The component instance UIDs, in the order first seen. */
    public String[] getComponentKeys() {
        return componentVitals.keySet().toArray(new String[0]);
    }

    /** That component instance's samples, oldest first; empty when unknown. */
    public ComponentVitals[] getComponentVitals(String componentUid) {
        List<ComponentVitals> series = componentVitals.get(componentUid);
        return series == null ? new ComponentVitals[0] : series.toArray(new ComponentVitals[0]);
    }

    /** Appends a sample, dropping the oldest beyond the limit. */
    public void addContainerVitals(ContainerVitals vitals) {
        containerVitals.add(vitals);
        trim(containerVitals);
    }

    /** Appends a sample to the series of its component instance, dropping the oldest beyond the limit. */
    public void addComponentVitals(ComponentVitals vitals) {
        List<ComponentVitals> series = componentVitals.computeIfAbsent(vitals.getUID(), k -> new ArrayList<>());
        series.add(vitals);
        trim(series);
    }

    private void trim(List<?> series) {
        while (series.size() > limit) {
            series.remove(0);
        }
    }
}
