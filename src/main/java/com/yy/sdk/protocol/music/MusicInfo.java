/*
 * Describes one music track as carried inside other messages: a long id, four strings written
 * through IProtoHelper, and fixed-size numbers and byte flags. marshall and unmarshall walk the
 * fields in the same order, with uploadUid placed between musicUrl and uploadUserName. size() adds
 * the fixed part to IProtoHelper's size for each string.
 */
package com.yy.sdk.protocol.music;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class MusicInfo implements Marshallable {
    public int fileSize;
    public byte inMyPlayList;
    public long musicId;
    public short musicLength;
    public String musicUrl;
    public String singer;
    public byte status;
    public String title;
    public byte type;
    public int uploadUid;
    public String uploadUserName;

    @Override
    public int size() {
        // 21 fixed bytes: musicId 8, uploadUid 4, fileSize 4, musicLength 2, and 1 each for type,
        // status and inMyPlayList.
        return 21 + IProtoHelper.calcMarshallSize(this.title) + IProtoHelper.calcMarshallSize(this.singer) + IProtoHelper.calcMarshallSize(this.musicUrl) + IProtoHelper.calcMarshallSize(this.uploadUserName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The order of these writes is the wire layout, and unmarshall reads the same sequence, so
        // moving one line shifts every field after it.
        out.putLong(this.musicId);
        IProtoHelper.marshall(out, this.title);
        IProtoHelper.marshall(out, this.singer);
        IProtoHelper.marshall(out, this.musicUrl);
        out.putInt(this.uploadUid);
        IProtoHelper.marshall(out, this.uploadUserName);
        out.putInt(this.fileSize);
        out.putShort(this.musicLength);
        out.put(this.type);
        out.put(this.status);
        out.put(this.inMyPlayList);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.musicId = in.getLong();
            // Each string is read with unMarshallShortString at the same position where marshall
            // writes it with IProtoHelper.marshall.
            this.title = IProtoHelper.unMarshallShortString(in);
            this.singer = IProtoHelper.unMarshallShortString(in);
            this.musicUrl = IProtoHelper.unMarshallShortString(in);
            this.uploadUid = in.getInt();
            this.uploadUserName = IProtoHelper.unMarshallShortString(in);
            this.fileSize = in.getInt();
            this.musicLength = in.getShort();
            this.type = in.get();
            this.status = in.get();
            this.inMyPlayList = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "MusicInfo{musicId=" + this.musicId + ", title='" + this.title + "', singer='" + this.singer + "', musicUrl='" + this.musicUrl + "', uploadUid=" + this.uploadUid + ", uploadUserName='" + this.uploadUserName + "', fileSize=" + this.fileSize + ", musicLength=" + ((int) this.musicLength) + ", type=" + ((int) this.type) + ", status=" + ((int) this.status) + ", inMyPlayList=" + ((int) this.inMyPlayList) + '}';
    }
}
