/*
 * Holds one push_messages row in memory, converting to ContentValues for provider writes and back
 * from Cursor rows. Identity is the type, subType and seq triple, mirroring the table's unique
 * constraint. equals compares those three fields, and hashCode hashes toString, which contains
 * exactly the same three, so the two stay consistent. Only ackStatus and rowId can change after
 * construction.
 */
package sg.bigo.sdk.push.database.entity;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import sg.bigo.sdk.push.database.contract.PushMessageColumns;

public final class PushMessage {

    public final int origin;

    public final int type;
    public final int subType;
    public final long seq;
    public final String content;
    public final int time;
    public final int receiveTime;
    public boolean ackStatus;
    /**
     * Set only by the Cursor constructor and never written by toContentValues, so inserts let
     * SQLite assign the id.
     */
    public long rowId;


    public PushMessage(int origin, int type, int subType, long seq,
                       int time, int receiveTime, String content) {
        this.origin = origin;
        this.type = type;
        this.subType = subType;
        this.time = time;
        this.receiveTime = receiveTime;
        this.seq = seq;
        this.content = content;
        this.ackStatus = false;
    }

    /**
     * Content defaults to an empty string rather than null.
     */
    public PushMessage(int origin, int type, int subType, long seq,
                       int time, int receiveTime) {
        this(origin, type, subType, seq,
                time, receiveTime, "");
    }

    /**
     * Missing origin or type become -1; subType, seq, time and receiveTime become 0; content
     * becomes "". ackStatus stays false unless present.
     */
    private PushMessage(ContentValues contentValues) {
        if (contentValues.containsKey(PushMessageColumns.ORIGIN_COLUMN)) {
            this.origin = contentValues.getAsInteger(PushMessageColumns.ORIGIN_COLUMN);
        } else {
            this.origin = -1;
        }
        if (contentValues.containsKey(PushMessageColumns.TYPE_COLUMN)) {
            this.type = contentValues.getAsInteger(PushMessageColumns.TYPE_COLUMN);
        } else {
            this.type = -1;
        }

        if (contentValues.containsKey(PushMessageColumns.SUB_TYPE_COLUMN)) {
            this.subType = contentValues.getAsInteger(PushMessageColumns.SUB_TYPE_COLUMN);
        } else {
          this.subType = 0;
        }

        if (contentValues.containsKey(PushMessageColumns.SEQ_COLUMN)) {
            this.seq = contentValues.getAsLong(PushMessageColumns.SEQ_COLUMN);
        } else {
            this.seq = 0;
        }

        if (contentValues.containsKey(PushMessageColumns.CONTENT_COLUMN)) {
            this.content = contentValues.getAsString(PushMessageColumns.CONTENT_COLUMN);
        } else {
            this.content = "";
        }

        if (contentValues.containsKey(PushMessageColumns.TIME_COLUMN)) {
            this.time = contentValues.getAsInteger(PushMessageColumns.TIME_COLUMN);
        } else {
            this.time = 0;
        }

        if (contentValues.containsKey(PushMessageColumns.RECEIVE_TIME_COLUMN)) {
            this.receiveTime = contentValues.getAsInteger(PushMessageColumns.RECEIVE_TIME_COLUMN);
        } else {
            this.receiveTime = 0;
        }

        if (contentValues.containsKey(PushMessageColumns.ACK_STATUS_COLUMN)) {
            // getAsBoolean accepts the 1 or 0 integers that toContentValues stores.
            this.ackStatus = contentValues.getAsBoolean(PushMessageColumns.ACK_STATUS_COLUMN);
        }
    }

    /**
     * The cursor must already be positioned on a row, and its projection must include every table
     * column, as a null projection does.
     */
    public PushMessage(@NonNull Cursor c) {
        rowId = c.getLong(c.getColumnIndex(PushMessageColumns.ID_COLUMN));
        this.origin = c.getInt(c.getColumnIndex(PushMessageColumns.ORIGIN_COLUMN));
        this.type = c.getInt(c.getColumnIndex(PushMessageColumns.TYPE_COLUMN));
        this.subType = c.getInt(c.getColumnIndex(PushMessageColumns.SUB_TYPE_COLUMN));
        this.seq = c.getLong(c.getColumnIndex(PushMessageColumns.SEQ_COLUMN));
        this.content = c.getString(c.getColumnIndex(PushMessageColumns.CONTENT_COLUMN));
        this.time = c.getInt(c.getColumnIndex(PushMessageColumns.TIME_COLUMN));
        this.receiveTime = c.getInt(c.getColumnIndex(PushMessageColumns.RECEIVE_TIME_COLUMN));
        // ack_status is stored as an integer, and only the value 1 reads back as true.
        this.ackStatus = c.getInt(c.getColumnIndex(PushMessageColumns.ACK_STATUS_COLUMN)) == 1;
    }

    /**
     * Leaves out _id and INSERT_OR_REPLACE_KEY. Callers add the flag themselves when they want a
     * replace.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PushMessageColumns.ORIGIN_COLUMN, origin);
        contentValues.put(PushMessageColumns.TYPE_COLUMN, type);
        contentValues.put(PushMessageColumns.SUB_TYPE_COLUMN, subType);
        contentValues.put(PushMessageColumns.SEQ_COLUMN, seq);
        contentValues.put(PushMessageColumns.CONTENT_COLUMN, content);
        contentValues.put(PushMessageColumns.TIME_COLUMN, time);
        contentValues.put(PushMessageColumns.RECEIVE_TIME_COLUMN, receiveTime);
        contentValues.put(PushMessageColumns.ACK_STATUS_COLUMN, ackStatus ? 1 :0);

        return contentValues;
    }


    /**
     * For type 3, subType 0 and seq 42, this hashes the string "3-0-42". Equal triples give equal
     * strings and therefore equal hashes.
     */
    @Override
    public final int hashCode() {
        return toString().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof PushMessage)) {
            return false;
        }

        PushMessage other = (PushMessage) obj;
        // Origin, content, times and ack status are ignored, so two messages that differ only
        // there are equal, just as the unique constraint treats them.
        return (other.type == this.type && other.subType == this.subType && other.seq == this.seq);

    }

    @Override
    public final String toString() {
        return type + "-" + subType + "-" + seq;
    }
}
