package com.zentelio.cr.node;

import com.zentelio.cr.util.schedule.JobSchedule;

import java.io.Serializable;
import java.util.Properties;

/**
 * A message the message monitor stores, keyed by name, and publishes to a group.
 */
public class MessageHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String messageName;
    private ReceivedMessageGroup group;
    private String topic;
    private Properties message = new Properties();
    private JobSchedule schedule;

    public MessageHolder(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageName() {
        return messageName;
    }

    /** The target group; null until set. */
    public IReceivedMessageGroup getGroup() {
        return group;
    }

    public void setGroup(String groupFullName) {
        this.group = new ReceivedMessageGroup(groupFullName, false);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /** The body. */
    public Properties getMessage() {
        return message;
    }

    public void setProperties(Properties message) {
        this.message = message;
    }

    /** Null when the message has no schedule. */
    public JobSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(JobSchedule schedule) {
        this.schedule = schedule;
    }
}
