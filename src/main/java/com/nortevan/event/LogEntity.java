package com.nortevan.event;

/**
 * One log record as the log endpoint takes it (Gson writes eventType, time and value).
 */
public class LogEntity<T> {
    private final String eventType;
    private final int time;
    private final T value;

    public LogEntity(String eventType, int time, T value) {
        this.eventType = eventType;
        this.time = time;
        this.value = value;
    }
}
