/*
 * An ORMLite table row that ties a beacon code to one content inside a program and channel, with
 * start and end offsets and a timeline start that place it in time. Callers build rows through the
 * setters, and ORMLite stores and loads them through the annotated fields. Only the content id and
 * program id can be read back through getters.
 */
package com.cyberen.sdk.core.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * When a content plays on a beacon code: offsets into the program's timeline. Used for offline
 * activation.
 */
@DatabaseTable(tableName = SonicContentSchedule.TABLE_NAME)
public class SonicContentSchedule {

    public static final String TABLE_NAME = "content_schedule";

    /**
     * The primary key, supplied by the caller through setKey; ORMLite identifies each row by this
     * value.
     */
    @DatabaseField(id = true)
    private String key;
    @DatabaseField
    private long beaconCode;
    @DatabaseField
    private long programId;
    @DatabaseField
    private long channelId;
    @DatabaseField
    private long contentId;
    /**
     * The start and end offsets, together with timelineStart, are stored exactly as they are set;
     * no method here checks or converts them.
     */
    @DatabaseField
    private long startOffset;
    @DatabaseField
    private long endOffset;
    @DatabaseField
    private long timelineStart;

    public long getContentId() {
        return contentId;
    }

    public long getProgramId() {
        return programId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBeaconCode(long beaconCode) {
        this.beaconCode = beaconCode;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setTimelineStart(long timelineStart) {
        this.timelineStart = timelineStart;
    }
}
