/*
 * Plain mutable record: a label, a byte flag, a time and four int fields.
 */
package com.drarario.daily;

public final class RecordInfo {
    public String label;
    public byte flag;
    public long time;
    public int count;
    public int level;
    public int rank;
    public int total;
}
