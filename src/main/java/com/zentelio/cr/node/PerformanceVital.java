/*
 * Holds one remote method's timings as an immutable, serializable value: the name plus maximum,
 * minimum and average times, all set in the constructor and read back through the getters.
 */
package com.zentelio.cr.node;

import java.io.Serializable;

/**
 * The timing of one remote method, in ms.
 */
public class PerformanceVital implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String methodName;
    private final long maxTime;
    private final long minTime;
    private final long avgTime;

    /**
     * A method with no timings yet, reported as 0 for maximum, minimum and average alike.
     */
    public PerformanceVital(String methodName) {
        this(methodName, 0, 0, 0);
    }

    public PerformanceVital(String methodName, long maxTime, long minTime, long avgTime) {
        this.methodName = methodName;
        this.maxTime = maxTime;
        this.minTime = minTime;
        this.avgTime = avgTime;
    }

    public String getMethodName() {
        return methodName;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getAvgTime() {
        return avgTime;
    }
}
