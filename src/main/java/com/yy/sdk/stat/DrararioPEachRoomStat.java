/*
 * Holds the statistics for one chat-room visit and converts it to and from a ByteBuffer as one
 * element of the report's room list. It covers login and logout timing and results, server
 * addresses, reconnects, background switches and memory readings. size sums 64 fixed bytes plus
 * the variable lists, strings and map; marshall and unmarshall must keep the same field order and
 * widths. copy takes its values from a PEachRoomStat, sharing that object's server lists and map
 * but rebuilding the background times as strings.
 */
package com.yy.sdk.stat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.protocol.roomstat.PEachRoomStat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class DrararioPEachRoomStat implements Marshallable {
    
    /**
     * Default for failErrorCode, so a record that never sets a failure code is sent with 999
     * rather than 0.
     */
    public static final int FAIL_CODE_DEFAULT_VALUE = 999;
    
    public long roomId;                 //房间ID
    public byte netType;                //联网方式
    public int roomOwnerUid;            //房主ID
    
    /**
     * The lists and the map start empty rather than null; copy replaces them with objects taken
     * from the source.
     */
    public List<String> linkdIps = new ArrayList<String>();           //请求服务器ip
    
    public byte loginReason;              //进入聊天室的方式
    public byte loginStep;                //进入聊天室结果
    public int failErrorCode  = FAIL_CODE_DEFAULT_VALUE;      //进入聊天失败错误码
    public String errorReason;            //进入聊天失败错误原因
    public String errorMethodName;    //错误发生的所在方法名称
      
    /**
     * The start timestamp is a 4-byte int, while the durations after it are 2-byte shorts, so each
     * duration holds at most 32767 in whatever unit the caller uses.
     */
    public int loginChatRoomtTimeStamp; //进入聊天室请求的开始时间
    public short loginChatRoomTime;     //进入聊天室请求的完成时间
    /**
     * Sent as a short right after loginChatRoomTime; with it and the four shorts that follow it
     * makes up the 12 bytes counted as one term in size.
     */
    public short exclsiveChatroomTime;
    
    public short protoHelloLoginRoomReqTime; // protoHello登録房間请求的完成時間
    public short protoJoinMediaGroupCallTime; // protoJoinMediaGroupCall的完成時間
    public short protoJoinMediaChannelTime; // protoJoinMediaChannel的完成時間
    public short startSdkTime;
    
    public List<String> connectedMsIps = new ArrayList<String>();     //连接上的媒体服务器ip
  
    public long publicBoardCount;                 //跑马灯条数
  
    public int reconnectTimes;         //重连次数
    public byte isReconnecting;          //标志是否重连状态

    /**
     * Starts at RoomStatManager's default event code until a logout reason is recorded.
     */
    public int logoutReason = RoomStatManager.EventCodes.CODE_DEFAULT;         //退出聊天室的方式
    public int logoutChatRoomTimeStamp; //退出聊天室请求的开始时间
    public short logoutChatRoomTime;    //退出聊天室请求的完成时间
    
    public byte isBackGroundFinally;      //是否处于后台
    public byte isBackGroundOnce;     //是否曾经处于后台
    
    /**
     * Held as strings; copy converts the source's integer values.
     */
    public List<String> backGroundStayTimes = new ArrayList<String>(); //切换前后台的时间
    
    public String phoneAvailMemory;        //手机可用内存大小
    public String appAllocatedMemory;    //为该应用分配的总内存数
    public String appFreeMemory;         //该应用程序内分配的内存中空闲的内存大小
    /**
     * Four-byte int placed after the three memory strings and before extraInfo.
     */
    public int memoryAlertLevel;

    /**
     * String keys and values; unmarshall reads it with String for both key and value.
     */
    public Map<String, String> extraInfo = new HashMap<String, String>();       //扩展信息
    
    @Override
    public int size() {
        // Fixed part totals 64 bytes: roomId 8, netType 1, roomOwnerUid 4, loginReason 1,
        // loginStep 1, failErrorCode 4, login timestamp 4 and six shorts 12. Then come
        // publicBoardCount 8, reconnectTimes 4 and isReconnecting 1. Next are logoutReason 4,
        // logout timestamp 4, logout time 2 and the two background flags 1+1. memoryAlertLevel 4
        // ends the fixed part. Lists, strings and the map add their IProtoHelper sizes.
        return 8 + 1 + 4 + 1 + 1 + 4 + 4 + 12
                + IProtoHelper.calcMarshallSize(linkdIps)
                + IProtoHelper.calcMarshallSize(errorReason) + IProtoHelper.calcMarshallSize(errorMethodName)
                + IProtoHelper.calcMarshallSize(connectedMsIps) + 8 + 4 + 1
                + 4 + 4 + 2 + 1 + 1
                + IProtoHelper.calcMarshallSize(backGroundStayTimes) + IProtoHelper.calcMarshallSize(phoneAvailMemory) + IProtoHelper.calcMarshallSize(appAllocatedMemory) + IProtoHelper.calcMarshallSize(appFreeMemory)
                + 4 + IProtoHelper.calcMarshallSize(extraInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This order is the wire format; unmarshall must read the same fields, with the same
        // widths, in the same order.
        out.putLong(roomId);          //房间ID
        out.put(netType);              //联网方式
        out.putInt(roomOwnerUid);        //房主ID
        IProtoHelper.marshall(out, linkdIps, String.class);          //请求服务器ip
        out.put(loginReason);            //进入聊天室的方式
        out.put(loginStep);              //进入聊天室结果
        out.putInt(failErrorCode);    //进入聊天失败错误码
        IProtoHelper.marshall(out, errorReason);          //进入聊天失败错误原因
        IProtoHelper.marshall(out, errorMethodName);   //错误发生的所在方法名称
        out.putInt(loginChatRoomtTimeStamp);           //进入聊天室请求的开始时间
        out.putShort(loginChatRoomTime);          //进入聊天室请求的完成时间
        // Five more shorts follow loginChatRoomTime back to back, ending with startSdkTime.
        out.putShort(exclsiveChatroomTime);
        out.putShort(protoHelloLoginRoomReqTime);
        out.putShort(protoJoinMediaGroupCallTime);
        out.putShort(protoJoinMediaChannelTime);
        out.putShort(startSdkTime);
        IProtoHelper.marshall(out, connectedMsIps, String.class);         //连接上的媒体服务器ip
        out.putLong(publicBoardCount);
        out.putInt(reconnectTimes);        //重连次数
        out.put(isReconnecting);         //标志是否重连状态
        out.putInt(logoutReason);        //退出聊天室的方式
        out.putInt(logoutChatRoomTimeStamp);           //退出聊天室请求的开始时间
        out.putShort(logoutChatRoomTime);         //退出聊天室请求的完成时间
        out.put(isBackGroundFinally);             //是否处于后台
        out.put(isBackGroundOnce);             //是否曾经处于后台
        IProtoHelper.marshall(out, backGroundStayTimes, String.class);        //切换前后台的时间
        IProtoHelper.marshall(out, phoneAvailMemory);           //手机可用内存大小
        IProtoHelper.marshall(out, appAllocatedMemory);         //为该应用分配的总内存数
        IProtoHelper.marshall(out, appFreeMemory);              //该应用程序内分配的内存中空闲的内存大小
        out.putInt(memoryAlertLevel);
        IProtoHelper.marshall(out, extraInfo, String.class);          //扩展信息
        
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A record cut short makes a read throw BufferUnderflowException, which is rethrown as
        // InvalidProtocolData; fields already read keep their new values.
        try {
            roomId = in.getLong();          //房间ID
            netType = in.get();              //联网方式
            roomOwnerUid = in.getInt();        //房主ID
            IProtoHelper.unMarshall(in, linkdIps, String.class);          //请求服务器ip
            loginReason = in.get();            //进入聊天室的方式
            loginStep = in.get();              //进入聊天室结果
            failErrorCode = in.getInt();    //进入聊天失败错误码
            errorReason = IProtoHelper.unMarshallShortString(in);          //进入聊天失败错误原因
            errorMethodName = IProtoHelper.unMarshallShortString(in);   //错误发生的所在方法名称
            loginChatRoomtTimeStamp = in.getInt();           //进入聊天室请求的开始时间
            loginChatRoomTime = in.getShort();          //进入聊天室请求的完成时间
            exclsiveChatroomTime = in.getShort();
            protoHelloLoginRoomReqTime = in.getShort();
            protoJoinMediaGroupCallTime = in.getShort();
            protoJoinMediaChannelTime = in.getShort();
            startSdkTime = in.getShort();
            IProtoHelper.unMarshall(in, connectedMsIps, String.class);         //连接上的媒体服务器ip
            publicBoardCount = in.getLong();
            reconnectTimes = in.getInt();        //重连次数
            isReconnecting = in.get();         //标志是否重连状态
            
            logoutReason = in.getInt();       //退出聊天室的方式
            logoutChatRoomTimeStamp = in.getInt();           //退出聊天室请求的开始时间
            logoutChatRoomTime = in.getShort();         //退出聊天室请求的完成时间
            isBackGroundFinally = in.get();             //是否处于后台
            isBackGroundOnce = in.get();             //是否曾经处于后台
            IProtoHelper.unMarshall(in, backGroundStayTimes, String.class);        //切换前后台的时间
            phoneAvailMemory = IProtoHelper.unMarshallShortString(in);           //手机可用内存大小
            appAllocatedMemory = IProtoHelper.unMarshallShortString(in);         //为该应用分配的总内存数
            appFreeMemory = IProtoHelper.unMarshallShortString(in);              //该应用程序内分配的内存中空闲的内存大小
            memoryAlertLevel = in.getInt();
            // The map is read with String for both key and value.
            IProtoHelper.unMarshall(in, extraInfo, String.class, String.class);          //扩展信息
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Scalars and strings are simply assigned. Assigning linkdIps, connectedMsIps and extraInfo
     * makes this object share those collections with the source, so a later change through either
     * object shows in both.
     */
    public void copy(PEachRoomStat drararioPEachRoomStat) {
        this.roomId = drararioPEachRoomStat.roomId;  //房间ID
        this.netType = drararioPEachRoomStat.netType;         //联网方式
        this.roomOwnerUid = drararioPEachRoomStat.roomOwnerUid;     //房主ID
        
        this.linkdIps = drararioPEachRoomStat.linkdIps;           //请求服务器ip
        
        this.loginReason = drararioPEachRoomStat.loginReason;              //进入聊天室的方式
        this.loginStep = drararioPEachRoomStat.loginStep;                //进入聊天室结果
        // Replaces the 999 default with whatever the source holds, including 0.
        this.failErrorCode = drararioPEachRoomStat.failErrorCode;      //进入聊天失败错误码
        this.errorReason = drararioPEachRoomStat.errorReason;            //进入聊天失败错误原因
        this.errorMethodName = drararioPEachRoomStat.errorMethodName;
          
        this.loginChatRoomtTimeStamp = drararioPEachRoomStat.loginChatRoomtTimeStamp; //进入聊天室请求的开始时间
        this.loginChatRoomTime = drararioPEachRoomStat.loginChatRoomTime;     //进入聊天室请求的完成时间
        this.exclsiveChatroomTime = drararioPEachRoomStat.exclsiveChatroomTime;
        this.protoHelloLoginRoomReqTime = drararioPEachRoomStat.protoHelloLoginRoomReqTime;
        this.protoJoinMediaGroupCallTime = drararioPEachRoomStat.protoJoinMediaGroupCallTime;
        this.protoJoinMediaChannelTime = drararioPEachRoomStat.protoJoinMediaChannelTime;
        this.startSdkTime = drararioPEachRoomStat.startSdkTime;
        this.connectedMsIps = drararioPEachRoomStat.connectedMsIps;     //连接上的媒体服务器ip
        this.publicBoardCount = drararioPEachRoomStat.publicBoardCount;
        this.publicBoardCount = drararioPEachRoomStat.publicBoardCount;
      
        this.reconnectTimes = drararioPEachRoomStat.reconnectTimes;         //重连次数
        this.isReconnecting = drararioPEachRoomStat.isReconnecting;          //标志是否重连状态

        // Likewise replaces the default logout code with the source's value.
        this.logoutReason = drararioPEachRoomStat.logoutReason;         //退出聊天室的方式
        this.logoutChatRoomTimeStamp = drararioPEachRoomStat.logoutChatRoomTimeStamp; //退出聊天室请求的开始时间
        this.logoutChatRoomTime = drararioPEachRoomStat.logoutChatRoomTime;    //退出聊天室请求的完成时间
        
        this.isBackGroundFinally = drararioPEachRoomStat.isBackGroundFinally;      //是否处于后台
        this.isBackGroundOnce = drararioPEachRoomStat.isBackGroundOnce;     //是否曾经处于后台
        
        // Background times are rebuilt as decimal strings, skipping nulls: [120, null, 45] becomes
        // ["120", "45"]. Unlike the other collections, this is a new list and is not shared with
        // the source.
        this.backGroundStayTimes = new ArrayList<String>(); //切换前后台的时间
        // Each element is an Integer; the null check keeps "" + time from adding the text null.
        for (Integer time : drararioPEachRoomStat.backGroundStayTimes) {
            if (time != null) {
                this.backGroundStayTimes.add("" + time);
            }
        }
        
        this.phoneAvailMemory = drararioPEachRoomStat.phoneAvailMemory;        //手机可用内存大小
        this.appAllocatedMemory = drararioPEachRoomStat.appAllocatedMemory;    //为该应用分配的总内存数
        this.appFreeMemory = drararioPEachRoomStat.appFreeMemory;         //该应用程序内分配的内存中空闲的内存大小
        this.memoryAlertLevel = drararioPEachRoomStat.memoryAlertLevel;

        this.extraInfo = drararioPEachRoomStat.extraInfo;       //扩展信息
    }
}
