/*
 * Collects, as string constants, the method and event names exchanged with web pages over the JS
 * bridge. They are grouped by feature: recording and playback, back and network handlers, toasts
 * and sharing, images, tokens, rooms, web dialogs and sizing, and app launching. Both directions
 * share this one namespace, so two constants with the same value cannot be told apart by their
 * string.
 */
package com.yy.huanju.webcomponent.jsbridge;

public interface JsMethod {

    // Begin: websdkmanagr的业务方法名字
    String METHOD_CHECKMEDIASTATE = "checkMediaState";
    String METHOD_BEGINRECORD = "beginRecord";
    String METHOD_RESUMERECORD = "resumeRecord";
    String METHOD_PAUSERECORD = "pauseRecord";
    String METHOD_FINISHRECORD = "finishRecord";
    /**
     * The value has a capital L, unlike the constant name.
     */
    String METHOD_UPLOADRECORD = "upLoadRecord";
    String METHOD_PLAYSOUND = "playSound";
    String METHOD_FINISHPLAY = "finishPlay";
    String METHOD_PAUSEPLAY = "pausePlay";
    String METHOD_RESUMEPLAY = "resumePlay";
    String METHOD_NOTIFY_RECORDERROR = "recordError";
    String METHOD_NOTIFY_PROCESSUPDATE = "processUpdate";
    /**
     * Same string as METHOD_PAUSERECORD, so the call and this notification carry an identical
     * name.
     */
    String METHOD_NOTIFY_PAUSERECORD = "pauseRecord";
    /**
     * The value is finishProcess, not finishRecord, so the constant name does not match what is
     * sent.
     */
    String METHOD_NOTIFY_FINISHRECORD = "finishProcess";
    String METHOD_NOTIFY_CLOSE_WEB_VIEW = "notifyCloseWebView";
     //End


    String METHOD_SETBACKHANDLERFORURL = "setBackHandlerForUrl";
    String METHOD_REGISBYURL = "regisByUrl";
    String METHOD_GOBACK = "goBack";

    //Begin 注入网络状态的js事件
    String METHOD_NETWORK_STATUS_CHANGED = "networkStatusChanged";
    //End

    String METHOD_GET_NETWORK_STATUS = "getNetworkStatus";
    String METHOD_SETNETWORKSTATUSHANDLERFORURL = "setNetworkStatusHandlerForUrl";

    String METHOD_SHOWTOAST = "showToast";

    String METHOD_SHARE = "share";
    String METHOD_SHARE_IN_THIRD_PART = "shareInThirdPart";
    String METHOD_GET_PHONE_TYPE = "getPhoneType";
    String METHOD_CLOSE_WEB_VIEW = "closeWebView";
    String METHOD_REMIND = "remind";

    String METHOD_CHOOSE_OR_TAKE_IMAGE = "chooseOrTakeImage";
    String METHOD_UPLOAD_IMAGE = "uploadImage";
    String METHOD_SAVE_IMAGE = "saveImage";
    String METHOD_AUTHENTICATION = "authentication";
    /**
     * The value starts with a capital letter, unlike every other name here.
     */
    String METHOD_CLIPBOARD = "Clipboard";

    /*------------ Begin web 调用 native的方法-----------*/
    String METHOD_GET_TOKEN = "getToken";          // 获取Token
    /*------------ End web 调用 native的方法-----------*/

    String METHOD_ENTER_ROOM_WITH_ROOM_ID = "enterRoomWithRoomId";

    String METHOD_GET_ROOM_INFO = "getRoomInfo";

    String METHOD_OPEN_WEB_DIALOG = "openWebviewDialog";
    String METHOD_HASH_DID_CHANGE = "hashDidChange";

    String METHOD_SET_WEB_VIEW_SIZE = "setWebviewSize";
    String METHOD_CALLBACK_IN_WEB = "callbackInWeb";
    String METHOD_EXECUTE_ACTION_IN_WEB = "executeActionInWeb";
    String METHOD_REFRESH_NOBLE_INFO = "refreshNobleInfo";

    String METHOD_REAL_NAME_CHECK = "realNameChecking";
    String METHOD_UPLOAD_INVITE_CODE = "uploadInviteCode";
    String METHOD_WELFARE_REFRESH_ACTION = "refreshNotice";
    /**
     * The value is startBindPhoneNum, which is spelled differently from the constant name.
     */
    String METHOD_START_BING_PHONENUM = "startBindPhoneNum";
    /* 启动app某个特定页面 */
    String METHOD_START_APP_DEEPLINK = "startAppDeeplink";
    /* 启动app */
    String METHOD_START_APP = "startApp";

    /* 更新监護模式的时长 */
    String METHOD_UPDATE_PARENT_MONITOR = "updateParentsMonitor";
}
