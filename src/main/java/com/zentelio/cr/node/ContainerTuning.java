package com.zentelio.cr.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A container's configuration: its numbers, JVM arguments, helper classes and components.
 */
public class ContainerTuning implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String containerName;
    private int defaultInstanceCount;
    private int hoursOfHistory;
    private int minutesPauseVitals;
    private int componentInstancePause;
    private final ArrayList<String> commandLineArgs = new ArrayList<>();
    private final ArrayList<String> messengers = new ArrayList<>();
    private final ArrayList<String> daemons = new ArrayList<>();
    private final ArrayList<String> bootStraps = new ArrayList<>();
    private final Map<String, ComponentTuning> components = new LinkedHashMap<>();

    public ContainerTuning(String containerName) {
        this.containerName = containerName;
    }

    /** The key the node stores this tuning under. */
    public String getContainerName() {
        return containerName;
    }

    /** The instance count in force at when: the default count. */
    public int getInstanceCount(Date when) {
        return defaultInstanceCount;
    }

    public void setDefaultInstanceCount(int count) {
        this.defaultInstanceCount = count;
    }

    public int getHoursOfHistory() {
        return hoursOfHistory;
    }

    public void setHoursOfHistory(int hours) {
        this.hoursOfHistory = hours;
    }

    /** Minutes between vitals samples. */
    public int getMinutesPauseVitals() {
        return minutesPauseVitals;
    }

    public void setMinutesPauseVitals(int minutes) {
        this.minutesPauseVitals = minutes;
    }

    /** Pause between instance-count checks. */
    public int getComponentInstancePause() {
        return componentInstancePause;
    }

    public void setComponentInstancePause(int pause) {
        this.componentInstancePause = pause;
    }

    /** KEY=VALUE JVM arguments. */
    public String[] getCommandLineArgs() {
        return commandLineArgs.toArray(new String[0]);
    }

    public void addCommandLineArg(String arg) {
        commandLineArgs.add(arg);
    }

    public void removeAllCommandLineArgs() {
        commandLineArgs.clear();
    }

    /** IMessenger class names. */
    public String[] getMessengers() {
        return messengers.toArray(new String[0]);
    }

    public void addMessenger(String className) {
        messengers.add(className);
    }

    public void removeAllMessengers() {
        messengers.clear();
    }

    /** CMSDaemon class names. */
    public String[] getDaemons() {
        return daemons.toArray(new String[0]);
    }

    public void addDaemon(String className) {
        daemons.add(className);
    }

    public void removeAllDaemons() {
        daemons.clear();
    }

    /** CMSBootStrap class names. */
    public String[] getBootStraps() {
        return bootStraps.toArray(new String[0]);
    }

    public void addBootStrap(String className) {
        bootStraps.add(className);
    }

    public void removeAllBootStraps() {
        bootStraps.clear();
    }

    /** Adds the component, replacing one of the same name. */
    public void addComponentTuning(ComponentTuning tuning) {
        components.put(tuning.getName(), tuning);
    }

    /** Null if the container has no such component. */
    public ComponentTuning getComponentTuning(String name) {
        return components.get(name);
    }

    public void removeComponentTuning(String name) {
        components.remove(name);
    }

    /** Names of the components this container runs, in the order added (for the node that runs it). */
    public String[] getComponentNames() {
        return components.keySet().toArray(new String[0]);
    }
}
