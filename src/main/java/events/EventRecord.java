/*
 * Immutable value for one stored event; all four fields are final and only the constructor sets
 * them. EventStore writes these fields column by column and builds new records from query rows.
 */
package events;

/**
 * One stored event: its id, the formatted content, when it happened and for whom.
 */
public class EventRecord {
    private final String id;
    private final String content;
    private final long timestamp;
    private final int userId;

    public EventRecord(String id, String content, long timestamp, int userId) {
        this.id = id;
        this.content = content;
        this.timestamp = timestamp;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUserId() {
        return userId;
    }
}
