/*
 * Holds one media server as an int IPv4 address plus TCP and UDP port lists, and renders it
 * through DeviceUtils.formatIpAddress. equals and hashCode use all three fields and accept null
 * lists. describe() and toString() call methods on both lists, so both must be set first.
 */
package com.lorlator.mobile.mediasdk;

import com.lorlator.mobile.config.DeviceUtils;

import java.util.Iterator;
import java.util.List;

public final class MediaServerInfo {

	public int ip;

	public List<Integer> tcpPorts;
	public List<Integer> udpPorts;

	{
		ip = 0;
	}

	public final void setIp(int i) {
		ip = i;
	}

	public final void setTcpPorts(List<Integer> list) {
		tcpPorts = list;
	}

	public final void setUdpPorts(List<Integer> list) {
		udpPorts = list;
	}

	public final int getIp() {
		return ip;
	}

	public final List<Integer> getTcpPorts() {
		return tcpPorts;
	}

	public final List<Integer> getUdpPorts() {
		return udpPorts;
	}

	public final String describe() {
		String s = "";
		s += (DeviceUtils.formatIpAddress(ip));
		s += "|";
		s += "Tcp Ports ";
		for (Iterator<Integer> iterator = tcpPorts.iterator(); iterator
				.hasNext(); s += " ") {
			Integer i = iterator.next();
			s += i;
		}

		s += "Udp Ports ";
		for (Iterator<Integer> iterator1 = udpPorts.iterator(); iterator1
				.hasNext(); s += " ") {
			Integer j = iterator1.next();
			s += j;
		}

		return s;
	}

	public final int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike. List hashes depend on
		// element order, just as List equality does.
		int i = 31 + ip;
		i = i * 31
				+ (tcpPorts != null ? tcpPorts.hashCode() : 0);
		i = i * 31
				+ (udpPorts != null ? udpPorts.hashCode() : 0);
		return i;
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class is final, so this exact-class test gives the same answer as instanceof would.
		if (getClass() != obj.getClass()) {
			return false;
		} else {
			MediaServerInfo mediaserverinfo = (MediaServerInfo) obj;
			if (ip != mediaserverinfo.ip)
				return false;
			if (tcpPorts == null) {
				if (mediaserverinfo.tcpPorts != null)
					return false;
			} else if (!tcpPorts.equals(mediaserverinfo.tcpPorts))
				return false;
			if (udpPorts == null) {
				if (mediaserverinfo.udpPorts != null)
					return false;
			} else if (!udpPorts.equals(mediaserverinfo.udpPorts))
				return false;
			return true;
		}
	}

	public final String toString() {
		return (new StringBuilder("[MS:")).append(
				DeviceUtils.formatIpAddress(ip)).append(",tcp ports:")
				.append(tcpPorts.toString()).append(",udp ports:")
				.append(udpPorts.toString()).append("]").toString();
	}

}
