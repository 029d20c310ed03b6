/*
 * Holds a list of ints and hands its sizing, encoding and decoding to ProtoCodec, so it can sit
 * inside another message, as PGetHostRsp does for each domain's addresses.
 */
package com.yy.sdk.http.stat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 一组 int（如一个域名解析出的 IPv4 地址），按长度加元素的格式编解码。
 */
public class IntegerList implements Marshallable {
    /**
     * Public and mutable: callers fill it before marshall and read it after unmarshall.
     */
    public ArrayList<Integer> list = new ArrayList<>();

    @Override
    public int size() {
        return ProtoCodec.calcMarshallSize(list);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return ProtoCodec.marshall(out, list, Integer.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        ProtoCodec.unMarshall(in, list, Integer.class);
    }

    @Override
    public String toString() {
        return String.valueOf(list);
    }
}
