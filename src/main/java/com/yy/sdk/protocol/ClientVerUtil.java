/*
 * Packs and unpacks a client version word. The client kind sits in the low bits, the platform in
 * bits 8-11, the network type in bits 12-15 and the protocol version from bit 16 up.
 * composeClientVer builds the word for a fixed platform and client kind, and the get methods pull
 * the fields back out.
 */
package com.yy.sdk.protocol;

public class ClientVerUtil {
    public static int PROTO_1BYTE_COMPACTHEADER = 1;
    public static int PROTO_AUDIO_P2P = 2;
    public static int PROTO_AUDIO_RS = 3;
    public static int PROTO_VIDEO_P2P_MODIFY = 4;
    public static int PROTO_NEW_GROUPCHAT = 5;

    public static final  int ENUM_MOBILE_UNKNOW = 0;
	public static final int ENUM_MOBILE_IPHONE = 1;
	public static final int ENUM_MOBILE_ANDORID = 2;
	public static final int ENUM_MOBILE_S60 = 3;
	public static final int ENUM_MOBILE_WINPHONE = 4;
	
	public static final int ENUM_CLIENT_PC = 0;
	public static final int ENUM_CLIENT_MOBILE = 1;
	public static final int ENUM_CLIENT_WEBYY = 2;
    public static final int ENUM_MOBILE_NET_UNKNOW = 0;
	public static final int ENUM_MOBILE_NET_WIFI = 1;
	public static final int ENUM_MOBILE_NET_3G = 2;
	public static final int ENUM_MOBILE_NET_2G = 3;
	
	
	private static int CLIENT_PROTOCOL_VER = 5;
	
	/**
	 * Any input other than the three known network codes returns unknown (0). Wifi passes through
	 * unchanged, while the 3G code returns the 2G constant and the 2G code returns the 3G
	 * constant.
	 */
	public static int utilNetTypeToClientNetType(int utilNetType) {
		int ret = ENUM_MOBILE_NET_UNKNOW;
		if(utilNetType == ENUM_MOBILE_NET_WIFI) {
			ret = ENUM_MOBILE_NET_WIFI;
		} else if(utilNetType == ENUM_MOBILE_NET_3G) {
			ret = ENUM_MOBILE_NET_2G;
		} else if (utilNetType == ENUM_MOBILE_NET_2G){
			ret = ENUM_MOBILE_NET_3G;
		}
		return ret;
	}
	
	public static int composeClientVer(int utilNetType) {
		// Example with net type 1: 2<<8 | 1 | 1<<12 | 5<<16 gives 0x51201. Only the low 4 bits of
		// the net type survive the 0xF000 mask.
		return ClientVerUtil.ENUM_MOBILE_ANDORID << 8 
				| ClientVerUtil.ENUM_CLIENT_MOBILE
				| ((utilNetType << 12) & 0xF000)
				| (CLIENT_PROTOCOL_VER << 16);
	}
	
    public static int getPlatform(int clientVer){
    	// Reading 0x51201 gives 2.
    	return clientVer >> 8 & 0xF;
    }
    
    public static int getNetType(int clientVer){
    	return clientVer >> 12 & 0xF;
    }
	
    public static int getProtoVer(int clientVer){
    	// The right shift keeps the sign, but masking with 0xFFFF keeps just 16 bits, so 0x51201
    	// gives 5.
    	return clientVer >> 16 & 0xFFFF;
    }
}
