/*
 * Collects one set of voice-session statistics. It combines identity and version fields that
 * fillStat leaves alone with counters and timings that fillStat pulls from the media SDK. The
 * object travels between processes as a Parcel, whose read constructor and writeToParcel must list
 * the fields in the same order and with the same widths. toString renders it as a multi-line log
 * block.
 */
package sg.bigo.hello.room.impl.stat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlator.mobile.mediasdk.YYMediaApi;

import java.io.Serializable;

public class PMediaStat implements Parcelable, Serializable {

    public int appId;
    public long roomId;
    public int uid;

    /**
     * platform and statVersion start at 1 for new objects; the Parcel constructor overwrites both.
     */
    public byte platform = 1;
    public byte netType;
    public int clientVersionCode;
    public int sdkVersionCode;

    public byte statVersion = 1;

    public long statId;
    public int totalTs; // seconds

    public int msDisconnectedTime;

    public int msPlayVoiceTime;
    public int msPlaySilentTime;

    public int msSendVoiceTime;
    public int msSendSilentTime;

    public int msSendPkgs;
    public int recorderDiscardFrame;
    public int msRecvPkgs;
    public int msRecvLossPkgs;

    public int linkRecvPackets;
    public int linkRecvPacketsLoss;

    public int playFrames;
    public int playFramesLoss;

    public short msRTTMax;
    public short msRTTMin;
    public short msRTTAvg;

    public int audioDeviceStatus;

    public PMediaStat() {
    }

    /**
     * The three RTT shorts travel as full ints in the order avg, max, min, unlike their
     * declaration order, and are narrowed back here. The round trip is exact because they were
     * shorts when written.
     */
    protected PMediaStat(Parcel in) {
        appId = in.readInt();
        roomId = in.readLong();
        uid = in.readInt();
        platform = in.readByte();
        netType = in.readByte();
        clientVersionCode = in.readInt();
        sdkVersionCode = in.readInt();
        statVersion = in.readByte();
        statId = in.readLong();
        totalTs = in.readInt();
        msDisconnectedTime = in.readInt();
        msPlayVoiceTime = in.readInt();
        msPlaySilentTime = in.readInt();
        msSendVoiceTime = in.readInt();
        msSendSilentTime = in.readInt();
        msSendPkgs = in.readInt();
        recorderDiscardFrame = in.readInt();
        msRecvPkgs = in.readInt();
        msRecvLossPkgs = in.readInt();
        linkRecvPackets = in.readInt();
        linkRecvPacketsLoss = in.readInt();
        playFrames = in.readInt();
        playFramesLoss = in.readInt();
        msRTTAvg = (short) in.readInt();
        msRTTMax = (short) in.readInt();
        msRTTMin = (short) in.readInt();
        audioDeviceStatus = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild a PMediaStat or an array of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<PMediaStat> CREATOR = new Parcelable.Creator<PMediaStat>() {
        @Override
        public PMediaStat createFromParcel(Parcel in) {
            return new PMediaStat(in);
        }

        @Override
        public PMediaStat[] newArray(int size) {
            return new PMediaStat[size];
        }
    };

    /**
     * Does nothing when impl is null or its SDK is not ready, so every field keeps its previous
     * value; otherwise it overwrites the counters, voice timings and RTT fields in one pass.
     */
    public void fillStat(YYMediaApi impl) {
        if (impl != null && impl.isSdkReady()) {
            msDisconnectedTime = impl.getIntValue(1);
            recorderDiscardFrame = impl.getIntValue(2);
            msSendPkgs = impl.getIntValue(3);
            msRecvPkgs = impl.getIntValue(4);
            msRecvLossPkgs = impl.getIntValue(5);
            // Negative counts from the SDK are clamped to 0, as are the two other loss counters
            // below; for example -3 becomes 0 while 12 stays 12.
            msRecvLossPkgs = (msRecvLossPkgs < 0 ? 0 : msRecvLossPkgs);
            linkRecvPackets = impl.getIntValue(6);
            linkRecvPacketsLoss = impl.getIntValue(7);
            linkRecvPacketsLoss = (linkRecvPacketsLoss < 0 ? 0 : linkRecvPacketsLoss);
            playFrames = impl.getIntValue(8);
            playFramesLoss = impl.getIntValue(9);
            playFramesLoss = (playFramesLoss < 0 ? 0 : playFramesLoss);
            audioDeviceStatus = impl.getIntValue(10);

            // Both arrays start at -1, so any slot the SDK leaves untouched ends up as 0 after the
            // positive-only checks below.
            int[] playStat = new int[]{-1, -1};
            int[] sendStat = new int[]{-1, -1};

            impl.getAudioPlayStat(playStat);
            impl.getAudioSendStat(sendStat);
            // Each positive total is divided by 1000 with integer truncation, so 4500 becomes 4
            // and 999 becomes 0; a zero or negative total gives 0.
            msPlayVoiceTime = (playStat[0] > 0 ? (playStat[0] / 1000) : 0);
            msPlaySilentTime = (playStat[1] > 0 ? (playStat[1] / 1000) : 0);
            msSendVoiceTime = (sendStat[0] > 0 ? (sendStat[0] / 1000) : 0);
            msSendSilentTime = (sendStat[1] > 0 ? (sendStat[1] / 1000) : 0);

            // Each int statistic is narrowed to short, keeping only its low 16 bits, so 70000
            // would be stored as 4464.
            msRTTMax = (short) impl.getStatisticsByType(7);
            msRTTAvg = (short) impl.getStatisticsByType(9);
            msRTTMin = (short) impl.getStatisticsByType(8);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[PMediaStat]");

        // uid is masked into a long so it prints unsigned: -1 shows as 4294967295.
        sb.append("\n## appId:").append(appId)
            .append(",roomId:").append(roomId).append(",uid:").append(uid & 0xFFFFFFFFL);

        sb.append("\n## platform:").append(platform).append(",net:").append(netType);

        sb.append("\n## client_ver:").append(clientVersionCode)
                .append(",sdk_ver:").append(sdkVersionCode);

        sb.append("\n## stat_id:").append(statId)
                .append(",statVersion:").append(statVersion);

        // The timing values are printed with an s suffix. Only the four play and send times were
        // divided by 1000 in fillStat; the rest are printed as stored.
        sb.append("\n## totalTs:").append(totalTs).append("s");

        sb.append("\n## msPlayVoiceTime:").append(msPlayVoiceTime).append("s");
        sb.append(", msPlaySilentTime:").append(msPlaySilentTime).append("s");

        sb.append("\n## msSendVoiceTime:").append(msSendVoiceTime).append("s");
        sb.append(", msSendSilentTime:").append(msSendSilentTime).append("s");

        sb.append("\n## msDisconnectedTime:").append(msDisconnectedTime).append("s");
        sb.append("\n## msSendPkgs:").append(msSendPkgs);
        sb.append(", recorderDiscardFrame:").append(recorderDiscardFrame);

        sb.append("\n## msRecvPkgs:").append(msRecvPkgs);
        sb.append(", msRecvLossPkgs:").append(msRecvLossPkgs);

        sb.append("\n## linkRecvPackets:").append(linkRecvPackets);
        sb.append(", linkRecvPacketsLoss:").append(linkRecvPacketsLoss);

        sb.append("\n## playFrames:").append(playFrames);
        sb.append(",playFramesLoss:").append(playFramesLoss);

        sb.append("\n## msRTTMax:").append(msRTTMax);
        sb.append(",msRTTMin:").append(msRTTMin);
        sb.append(",msRTTAvg:").append(msRTTAvg);

        sb.append("\n## audioDevStatus:").append(audioDeviceStatus);

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order and widths here define the Parcel layout and must match the Parcel
     * constructor field by field. A new field has to go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeLong(roomId);
        dest.writeInt(uid);
        dest.writeByte(platform);
        dest.writeByte(netType);
        dest.writeInt(clientVersionCode);
        dest.writeInt(sdkVersionCode);
        dest.writeByte(statVersion);
        dest.writeLong(statId);
        dest.writeInt(totalTs);
        dest.writeInt(msDisconnectedTime);
        dest.writeInt(msPlayVoiceTime);
        dest.writeInt(msPlaySilentTime);
        dest.writeInt(msSendVoiceTime);
        dest.writeInt(msSendSilentTime);
        dest.writeInt(msSendPkgs);
        dest.writeInt(recorderDiscardFrame);
        dest.writeInt(msRecvPkgs);
        dest.writeInt(msRecvLossPkgs);
        dest.writeInt(linkRecvPackets);
        dest.writeInt(linkRecvPacketsLoss);
        dest.writeInt(playFrames);
        dest.writeInt(playFramesLoss);
        // The short RTT fields are widened to int and written in the order avg, max, min.
        dest.writeInt(msRTTAvg);
        dest.writeInt(msRTTMax);
        dest.writeInt(msRTTMin);
        dest.writeInt(audioDeviceStatus);
    }
}
