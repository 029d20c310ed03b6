/*
 * Carries the payment parameters the server returns for a WX charge in two encodings: an Android
 * Parcel and the protocol byte layout built with IProtoHelper. Both encodings write and read the
 * seven string fields in one fixed order, appId through sign, and each reader must consume them in
 * that same order or every later field lands in the wrong member.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * @b 微信充值服务器拿到的prepayId
 */
public class WXChargeInfo implements Parcelable,Serializable, Marshallable {
    /**
     * Holds the server's values as received; no field is checked or transformed anywhere in this
     * class.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.partnerId);
        dest.writeString(this.prepayId);
        dest.writeString(this.packageValue);
        dest.writeString(this.nonceStr);
        dest.writeString(this.timeStamp);
        dest.writeString(this.sign);
    }

    /**
     * Rebuilds an instance by reading the strings in exactly the order writeToParcel wrote them.
     */
    public static final Creator<WXChargeInfo> CREATOR = new Creator<WXChargeInfo>() {
        public WXChargeInfo createFromParcel(Parcel source) {
            WXChargeInfo chargeRes = new WXChargeInfo();

            chargeRes.appId = source.readString();
            chargeRes.partnerId = source.readString();
            chargeRes.prepayId = source.readString();
            chargeRes.packageValue = source.readString();
            chargeRes.nonceStr = source.readString();
            chargeRes.timeStamp = source.readString();
            chargeRes.sign = source.readString();

            return chargeRes;
        }

        public WXChargeInfo[] newArray(int size) {
            return new WXChargeInfo[size];
        }
    };

    @Override
    public int size() {
        // Sums each field's marshalled size, so the total must cover everything marshall writes or
        // a buffer allocated from it would be too small.
        return IProtoHelper.calcMarshallSize(appId) + IProtoHelper.calcMarshallSize(partnerId) +
                IProtoHelper.calcMarshallSize(prepayId) + IProtoHelper.calcMarshallSize(packageValue) +
                IProtoHelper.calcMarshallSize(nonceStr) + IProtoHelper.calcMarshallSize(timeStamp) +
                IProtoHelper.calcMarshallSize(sign);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        IProtoHelper.marshall(buf, appId);
        IProtoHelper.marshall(buf, partnerId);
        IProtoHelper.marshall(buf, prepayId);
        IProtoHelper.marshall(buf, packageValue);
        IProtoHelper.marshall(buf, nonceStr);
        IProtoHelper.marshall(buf, timeStamp);
        IProtoHelper.marshall(buf, sign);
        // Returns the same buffer it was given, so calls can be chained.
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // Reads the seven strings in marshall's order; if one read throws InvalidProtocolData, the
        // fields before it have already been overwritten with new values.
        appId = IProtoHelper.unMarshallShortString(buf);
        partnerId = IProtoHelper.unMarshallShortString(buf);
        prepayId = IProtoHelper.unMarshallShortString(buf);
        packageValue = IProtoHelper.unMarshallShortString(buf);
        nonceStr = IProtoHelper.unMarshallShortString(buf);
        timeStamp = IProtoHelper.unMarshallShortString(buf);
        sign = IProtoHelper.unMarshallShortString(buf);
    }

    @Override
    public String toString() {
        return "WXChargeInfo{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
