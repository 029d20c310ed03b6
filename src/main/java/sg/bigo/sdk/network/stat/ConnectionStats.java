/*
 * Holds one snapshot of connection counters (attempts, successes, request and response counts,
 * average times, Wi-Fi and mobile traffic) and encodes it as a fixed 54-byte record; decoding is
 * not supported. The header fields uid, appId, protoVersion, seqId and platform are written first,
 * then the ten counters in declaration order. copyFrom and reset let one instance be refilled and
 * reused, and isEmpty tells whether any counter holds data.
 */
package sg.bigo.sdk.network.stat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.ProtoUris;

/**
 * 链接建立统计
 */
public final class ConnectionStats implements IProtocolSerializable {
	/**
	 * Mutable static shared by all instances; uri() reads it at call time, so reassigning it
	 * changes the URI of existing objects too.
	 */
	public static int protoVersionDefault = ProtoUris.CONNECTION_STATS_URI;

	/**
	 * Read when an instance is built and again by reset(), so a change affects only objects
	 * created or reset afterwards; platformInit works the same way.
	 */
	public static byte protoVersionInit = 2;

	public static byte platformInit = 2;

	public int uid;

	public int appId;

	public byte protoVersion = protoVersionInit;

	public int seqId;

	public byte platform = platformInit;

	// 总发起连接次数
	public int connectTimes;

	// 总成功连接次数
	public int connectSuccessTimes;

	// 平均连接耗时
	public int connectUseTimeAvg;

	// 请求的总次数
	public int requestTimes;

	// 收到应答包的总次数
	public int responseTimes;

	// 平均收包耗时
	public int responseUseTimeAvg;

	// wifi下行流量
	public int wifiTrafficIn;

	// wifi上行流量
	public int wifiTrafficOut;

	// 移动网络下行流量
	public int mobileTrafficIn;

	// 移动网络上行流量
	public int mobileTrafficOut;

	/**
	 * statTimeA to statTimeC are copied and cleared with the other fields but are never written by
	 * marshall or checked by isEmpty.
	 */
	public long statTimeA;

	public long statTimeB;

	public long statTimeC;

	/**
	 * The buffer needs size() bytes remaining, or ByteBuffer throws BufferOverflowException
	 * partway through; this write order is the wire layout and must stay in step with size().
	 */
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(appId);
		out.put(protoVersion);
		out.putInt(seqId);
		out.put(platform);

		out.putInt(connectTimes);
		out.putInt(connectSuccessTimes);
		out.putInt(connectUseTimeAvg);

		out.putInt(requestTimes);
		out.putInt(responseTimes);
		out.putInt(responseUseTimeAvg);

		out.putInt(wifiTrafficIn);
		out.putInt(wifiTrafficOut);
		out.putInt(mobileTrafficIn);
		out.putInt(mobileTrafficOut);
		return out;
	}

	/**
	 * Thirteen ints (uid, appId, seqId and ten counters) give 13 × 4 = 52 bytes, plus the one-byte
	 * protoVersion and platform, for 54.
	 */
	@Override
	public int size() {
		return 52 + 2;
	}

	/**
	 * Any call throws UnsupportedOperationException, not InvalidProtocolData.
	 */
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	/**
	 * deep copy
	 *
	 */
	@Override
	public int uri() {
		return protoVersionDefault;
	}

	@Override
	public int seq() {
		return seqId;
	}

	@Override
	public void setSeq(int seq) {
		seqId = seq;
	}

	public void copyFrom(ConnectionStats src) {
		if (src == null) {
			return;
		}

		this.uid = src.uid;
		this.appId = src.appId;
		this.protoVersion = src.protoVersion;
		this.seqId = src.seqId;
		this.platform = src.platform;

		this.connectTimes = src.connectTimes;
		this.connectSuccessTimes = src.connectSuccessTimes;
		this.connectUseTimeAvg = src.connectUseTimeAvg;

		this.requestTimes = src.requestTimes;
		this.responseTimes = src.responseTimes;
		this.responseUseTimeAvg = src.responseUseTimeAvg;

		this.wifiTrafficIn = src.wifiTrafficIn;
		this.wifiTrafficOut = src.wifiTrafficOut;
		this.mobileTrafficIn = src.mobileTrafficIn;
		this.mobileTrafficOut = src.mobileTrafficOut;

		this.statTimeA = src.statTimeA;
		this.statTimeB = src.statTimeB;
		this.statTimeC = src.statTimeC;
	}

	/**
	 * protoVersion and platform go back to the current static init values, not to zero.
	 */
	public void reset() {
		this.uid = 0;
		this.appId = 0;
		this.protoVersion = protoVersionInit;
		this.seqId = 0;
		this.platform = platformInit;

		this.connectTimes = 0;
		this.connectSuccessTimes = 0;
		this.connectUseTimeAvg = 0;

		this.requestTimes = 0;
		this.responseTimes = 0;
		this.responseUseTimeAvg = 0;

		this.wifiTrafficIn = 0;
		this.wifiTrafficOut = 0;
		this.mobileTrafficIn = 0;
		this.mobileTrafficOut = 0;

		this.statTimeA = 0;
		this.statTimeB = 0;
		this.statTimeC = 0;
	}

	/**
	 * Only strictly positive counters count as data, so all-zero or negative counters read as
	 * empty; header fields are ignored.
	 */
	public boolean isEmpty() {
		if (connectTimes > 0) {
			return false;
		}

		if (connectSuccessTimes > 0) {
			return false;
		}

		if (connectUseTimeAvg > 0) {
			return false;
		}

		if (requestTimes > 0) {
			return false;
		}

		if (responseTimes > 0) {
			return false;
		}

		if (responseUseTimeAvg > 0) {
			return false;
		}

		if (wifiTrafficIn > 0) {
			return false;
		}

		if (wifiTrafficOut > 0) {
			return false;
		}

		if (mobileTrafficIn > 0) {
			return false;
		}

		if (mobileTrafficOut > 0) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return "PConnectionStats [mUid=" + uid + ", mAppId=" + appId + ", mProtoVersion=" + protoVersion
				+ ", mSeqId=" + seqId + ", mPlatform=" + platform + ", mConnectTimes=" + connectTimes
				+ ", mConnectSuccessTimes=" + connectSuccessTimes + ", mConnectUseTimeAvg=" + connectUseTimeAvg
				+ ", mRequestTimes=" + requestTimes + ", mResponseTimes=" + responseTimes +
				", mResponseUseTimeAvg=" + responseUseTimeAvg + ", mWifiTrafficIn=" + wifiTrafficIn
				+ ", mWifiTrafficOut=" + wifiTrafficOut + ", mMobileTrafficIn=" + mobileTrafficIn
				+ ", mMobileTrafficOut=" + mobileTrafficOut + "]";
	}
}
