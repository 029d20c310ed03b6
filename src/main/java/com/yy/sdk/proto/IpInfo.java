/*
 * Holds one server address, packed as an int, with its lists of TCP and UDP ports, and moves it to
 * and from a ByteBuffer through the Marshallable contract. marshall writes the address, then the
 * TCP list, then the UDP list, and unmarshall reads them back in that order. size() must add up to
 * exactly what marshall writes. A buffer that runs short while reading surfaces as
 * InvalidProtocolData rather than BufferUnderflowException.
 */
package com.yy.sdk.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class IpInfo implements Serializable, Marshallable {
    private static final long serialVersionUID = 1;
    private int mIP;
    /**
     * The setters store the caller's vector itself and the getters hand it back, so the caller and
     * this object share one list.
     */
    private Vector<Short> mTcpPorts;
    private Vector<Short> mUdpPorts;

    public IpInfo() {
        this.mIP = 0;
        this.mIP = 0;
        this.mTcpPorts = new Vector<>();
        this.mUdpPorts = new Vector<>();
    }

    public void setIP(int i) {
        this.mIP = i;
    }

    public void setTcpPorts(Vector<Short> vector) {
        this.mTcpPorts = vector;
    }

    public void setUdpPorts(Vector<Short> vector) {
        this.mUdpPorts = vector;
    }

    public int getIP() {
        return this.mIP;
    }

    public Vector<Short> getTcpPorts() {
        return this.mTcpPorts;
    }

    public Vector<Short> getUdpPorts() {
        return this.mUdpPorts;
    }

    // The address is stored with its first octet in the lowest byte.
    public static String getIpString(int i) {
        return new StringBuilder().append(i & 255).append(".").append((i >>> 8) & 255).append(".").append((i >>> 16) & 255).append(".").append((i >>> 24) & 255).toString();
    }

    @Override // java.lang.Object
    public String toString() {
        String str = "" + getIpString(this.mIP);
        str = str + "|";
        str = str + "Tcp Ports ";
        Iterator<Short> it = this.mTcpPorts.iterator();
        while (it.hasNext()) {
            Short next = it.next();
            str = str + next;
            str = str + " ";
        }
        str = str + "Udp Ports ";
        Iterator<Short> it2 = this.mUdpPorts.iterator();
        while (it2.hasNext()) {
            Short next2 = it2.next();
            str = str + next2;
            str = str + " ";
        }
        return str;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        // The 4 counts the int address, and each port list adds whatever ProtoCodec reports for
        // it, in the same order that marshall writes them.
        return ProtoCodec.calcMarshallSize(this.mTcpPorts) + 4 + ProtoCodec.calcMarshallSize(this.mUdpPorts);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mIP);
        return ProtoCodec.marshall(ProtoCodec.marshall(byteBuffer, this.mTcpPorts, Short.class), this.mUdpPorts, Short.class);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mIP = byteBuffer.getInt();
            // Decoding goes into the vectors this object currently holds, so the order here must
            // mirror marshall.
            ProtoCodec.unMarshall(byteBuffer, this.mTcpPorts, Short.class);
            ProtoCodec.unMarshall(byteBuffer, this.mUdpPorts, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData((Throwable) e);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }
}
