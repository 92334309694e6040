package com.privavex.app.entity;

/**
 * A user message from messageList; time is in epoch seconds.
 */
public class Message {
    private String id;
    private String content;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date.
     */
    private String time;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
