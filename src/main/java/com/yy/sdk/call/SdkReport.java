/*
 * Receives numeric event codes from the media SDK and turns each into a statistics action. Some
 * become BLiveStatSdk events, some become protocol success or failure marks through StatisticLet,
 * and some become RoomStatManager milestones. Room and media stat objects are wrapped and sent as
 * base events. The data argument's type depends on the code and is cast without checks.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.MediaSdkCommonStatData;
import com.yy.sdk.outlet.StatisticLet;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.stat.HelloMediaStat;
import com.yy.sdk.stat.HelloRoomStat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.hello.room.impl.stat.PMediaStat;
import sg.bigo.hello.room.impl.stat.PRoomStat;
import sg.bigo.hello.room.impl.stat.RoomStatManager;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class SdkReport implements MediaSdkManager.OnSdkReportListener {
    @Override
    public void onSdkEventReport(int event, Object data) {
        // Codes not listed, such as 10, are ignored. Each cast assumes the type that matches its
        // code, and a mismatch throws ClassCastException.
        if (event == 1) {
            BLiveStatSdk.getInstance().reportEvent("0301014", null);
        } else if (event == 2) {
            BLiveStatSdk.getInstance().reportEvent("0301018", (Map) data);
        } else if (event == 3) {
            // Success for this code is marked on the fixed media-connect fake uri, with 200 passed
            // in the cost position.
            StatisticLet.reportProtoStatisticMarkReqSucceed(IProtoHelper.FakeUri_MsConnectUri, 200);
        } else if (event == 4) {
            StatisticLet.reportProtoStatisticMarkReqFailed(IProtoHelper.FakeUri_MsConnectUri);
        } else if (event == 5) {
            handleSdkCommonStatData((MediaSdkCommonStatData) data);
        } else if (event == 6) {
            RoomStatManager.getInstance().markCaptureError();
        } else if (event == 7) {
            RoomStatManager.getInstance().markMsConnected();
        } else if (event == 8) {
            RoomStatManager.getInstance().markFirstPacketRecv();
        } else if (event == 9) {
            RoomStatManager.getInstance().markFirstPacketPlay();
        } else if (event == 11) {
            HelloRoomStat stat = new HelloRoomStat((PRoomStat) data);
            BLiveStatSdk.getInstance().reportBaseEvent(AppContext.getContext(), stat, false);
        } else if (event == 12) {
            HelloMediaStat stat = new HelloMediaStat((PMediaStat) data);
            BLiveStatSdk.getInstance().reportBaseEvent(AppContext.getContext(), stat, false);
        }
    }

    private void handleSdkCommonStatData(MediaSdkCommonStatData data) {
        // Every result is marked as a success with its costTime, or as a failure, against the uri
        // mapped by convertMediaFakeUri.
        if (data.isSuccess()) {
            StatisticLet.reportProtoStatisticMarkReqSucceed(IProtoHelper.convertMediaFakeUri(data.uri), data.costTime);
        } else {
            StatisticLet.reportProtoStatisticMarkReqFailed(IProtoHelper.convertMediaFakeUri(data.uri));
        }

        switch (data.uri) {
            case 100:
            case 101:
                // For uri 100 or 101, a failure that carries a payload also sends an event. Its
                // four string entries are the mapped uri, cost, status and the ip list's toString.
                if (!data.isSuccess() && data.payload != null) {
                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("uri", String.valueOf(IProtoHelper.convertMediaFakeUri(data.uri)));
                    extra.put("costTime", String.valueOf(data.costTime));
                    extra.put("status", String.valueOf(data.status));
                    extra.put("ips", data.ipArray.toString());
                    BLiveStatSdk.getInstance().reportEvent("0302001", extra);
                }
                break;
        }
    }
}
