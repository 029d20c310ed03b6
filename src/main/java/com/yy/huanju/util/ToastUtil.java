/*
 * Holds failure message strings and shows toasts through ToastUtils. toast shows a message only in
 * non-release builds, while both shortShow overloads show it in every build. toast needs a
 * non-null context and a non-empty message, and shortShow with a resource id reads its text
 * through the context.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.text.TextUtils;

import com.yy.sdk.util.YYDebug;

import sg.bigo.common.ToastUtils;

public final class ToastUtil {
    /**
     * Failure messages for speaker, audio, view, media, video, recorder, camera, karaoke and
     * volume calls, each ending in "fail"; they are plain English, not resources, and are meant
     * for the debug-only toast.
     */
    public final static String Switch_Speaker = "switch speaker fail";
    public final static String Mute_Audio = "mute audio fail";
    public final static String Unmute_Audio = "unmute audio fail";
    public final static String Switch_Views = "switch views fail";
    public final static String Set_Surface_View = "set surface view fail";

    public final static String Resume_Audio_From_Server = "resume audio from server fail";
    public final static String Pause_Audio_From_Server = "pause audio from server fail";
    public final static String Resume_Media_From_Server = "resume media from server fail";
    public final static String Pause_Media_From_Server = "pause media from server fail";
    public final static String Handle_Reget_MS_Res = "handle reget ms res fail";
    public final static String Play_Ringtone = "play ringtone fail";

    public final static String START_MEDIA_FAIL = "start media fail";
    public final static String STOP_MEDIA_FAIL = "stop media fail";
    public final static String RESUME_MEDIA_FAIL = "resume media fail";
    public final static String BIND_MEDIA_FAIL = "bind media fail";
    public final static String CONFIG_MEDIA_FAIL = "config media fail";

    public final static String START_VIDEO_FAIL = "start video fail";
    public final static String STOP_VIDEO_FAIL = "stop video fail";
    public final static String BIND_VIDEO_FAIL = "bind video fail";


    public final static String Start_Recorder = "start recorder fail";
    public final static String Stop_Karaoke = "stop karaoke fail";
    public final static String Get_Audio_Status_Info = "get audio status info fail";

    public final static String Enable_Recorder_Device = "enable recorder device fail";
    public final static String Handle_Media_Connect_Status = "handler media connect status fail";
    

    public final static String Switch_Camera = "switch camera fail";
    public final static String Init_Camera_Index = "init camera index fail";
    public final static String Get_Video_Status_Info = "get video status info fail";
    public final static String Config_Audio_Params = "config audio params fail";
    public final static String Config_Video_Params = "config video params fail";
    public final static String Get_Mic_Volume = "get mic volume fail";
    public final static String Set_Mic_Volume = "set mic volume fail";

    public final static String Enable_Audio_P2p = "enable audio p2p fail";
    public final static String Enable_Audio_RS = "enable audio rs fail";
    public final static String Pause_Capture = "pause capture fail";
    public final static String Resume_Capture = "resume capture fail";
    public final static String Set_Vad_Config = "set vad config fail";
    public final static String Get_Audio_RTT = "get audio rtt fail";
    public final static String Get_Network_Audio_Traffic = "get network audio traffic fail";
    public final static String Enable_Karaoke_Model = "enable karaoke model fail";
    public final static String Start_Karaoke_Model = "start karaoke model fail";
    public final static String Start_Karaoke = "start karaoke fail";
    public final static String Get_Karaoke_File_Duration = "get karaoke file duration fail";
    public final static String Get_Karaoke_Current_Play_Position = "get karaoke current play position fail";
    public final static String Get_Karaoke_Volume = "get karaoke volume fail";
    public final static String Set_Karaoke_Volume = "set karaoke volume fail";
    public final static String Pause_Karaoke = "pause karaoke fail";
    public final static String Resume_Karaoke = "resume karaoke fail";
    public final static String Set_Karaoke_Player_Status_Listener = "set karaoke player status listener fail";
    public final static String Mute_Player = "mute player fail";
    public final static String Unmute_Player = "unmute player fail";
    public final static String Set_On_Speaker_Change_Listener = "set on speaker change listener fail";
    public final static String Update_Aecm_Routing_Mode = "update aecm routing mode fail";
    public final static String Enable_Peer_Alive_Check_Fail = "enable peer alive check fail";
    public final static String Disable_Peer_Alive_Check_Fail = "disable peer alive check fail";
    public final static String Set_Local_Speak_Change_Listener = "set local speak change listener fail";
    public final static String Set_My_Mic_Seat_Status = "set my mic seat status fail";
    public final static String Adjust_System_Vol = "adjust system vol fail";
    
    
    public final static String Update_Max_Resolution_On_Cpu_Info = "update max resolution on cpu info fail";
    public final static String Set_View_Border_Width = "set view border width fail";

    public static final String Read_Raw_Source = "read raw source fail";
    /**
     * The one message here that does not end in "fail": it reports the media service as not ready
     * or not bound.
     */
    public final static String MEDIA_SERVICE_NOT_OK_OR_MEDIA_SDK_NOT_BOUND = "media service not prepare ok or bound";

    /**
     * Private so the class serves only as a holder of static members.
     */
    private ToastUtil() {
    }

    public final static void toast(Context context, String message) {
        // Shows nothing when YYDebug.RELEASE_VERSION is true, when context is null or when the
        // message is null or empty; context is checked but not passed on.
        if (!YYDebug.RELEASE_VERSION && context != null && !TextUtils.isEmpty(message)) {
            // Passes 1 as the second argument, where shortShow passes 0.
            ToastUtils.show(message, 1);
        }
    }


    public static void shortShow(Context context, int resId) {
        // Resolves the string through context, so context must be non-null here even though the
        // String overload ignores it.
        shortShow(context, context.getString(resId));
    }

    public static void shortShow(Context context, String text) {
        // No release-build, null or empty check is made here, unlike toast.
        ToastUtils.show(text, 0);
    }

}
