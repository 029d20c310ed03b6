/*
 * Holds two lists of server addresses plus session fields, and converts each list into SDK
 * configuration objects. Each conversion copies every entry's TCP and UDP ports into new integer
 * lists. toSessionInfos reads only primaryIps and toVideoInfos only secondaryIps, and neither
 * conversion uses sessionId, retries, timeoutMs or token.
 */
package sg.bigo.hello.media.route;

import com.lorlator.mobile.mediasdk.MediaServerInfo;
import com.lorlator.mobile.videosdk.VideoParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sg.bigo.svcapi.proto.IpInfo;

/**
 * POJO for ip candidates
 */
public final class IpCandidates {

    public Vector<IpInfo> primaryIps = new Vector<IpInfo>();
    public Vector<IpInfo> secondaryIps = new Vector<IpInfo>();
    public int sessionId;
    public int retries;
    public int timeoutMs;
    public byte[] token;

    /**
     * Copies the chosen port list element by element into a new ArrayList, casting each element to
     * int.
     */
    private static List<Integer> collectPorts(final IpInfo ipinfo, final boolean isTcp) {
        final int count = isTcp? ipinfo.tcpPorts.size() : ipinfo.udpPorts.size();
        List<Integer> ports = new ArrayList<Integer>();
        for (int i = 0; i < count; ++i) {
            ports.add((int) (isTcp? ipinfo.tcpPorts.get(i) : ipinfo.udpPorts.get(i)));
        }
        return ports;
    }

    public final List<MediaServerInfo> toSessionInfos() {
        List<MediaServerInfo> ret = new ArrayList<MediaServerInfo>();
        for (IpInfo info : primaryIps){
            List<Integer> tcp = collectPorts(info, true);
            List<Integer> udp = collectPorts(info, false);
            MediaServerInfo sInfo = new MediaServerInfo();
            sInfo.ip = info.ip;
            sInfo.tcpPorts = tcp;
            sInfo.udpPorts = udp;
            ret.add(sInfo);
        }
        return ret;
    }

    /**
     * TCP ports become primaryList, UDP ports become secondaryList, and the address is stored in
     * mode.
     */
    public final List<VideoParams> toVideoInfos() {
        List<VideoParams> ret = new ArrayList<VideoParams>();
        for (IpInfo info : secondaryIps) {
            List<Integer> primaryList = collectPorts(info, true);
            List<Integer> secondaryList = collectPorts(info, false);
            VideoParams vInfo = new VideoParams();
            vInfo.mode = info.ip;
            vInfo.primaryList = primaryList;
            vInfo.secondaryList = secondaryList;
            ret.add(vInfo);
        }
        return ret;
    }
}
