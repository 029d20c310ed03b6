/*
 * Frames protocol messages and encodes their fields into little-endian ByteBuffers, and holds the
 * integer URI and service-id constants that name the messages. protoToByteBuffer writes a 10-byte
 * header (total length, URI, result code) ahead of a Marshallable body, and the skip and peek
 * methods read that header back, either by moving the position to the body or by absolute offset.
 * The marshall, unMarshall and calcMarshallSize overloads form matched sets for byte arrays,
 * strings, collections and maps, and their sizes must agree with the bytes marshall writes
 * wherever a buffer is allocated from a computed size, as protoToByteBuffer does. getNameByUri
 * maps a numeric URI back to its constant's name by reflecting over the public fields, and caches
 * the result after the first call.
 */
package com.yy.sdk.proto;

import android.util.SparseBooleanArray;

import com.yy.huanju.util.Log;
import com.yy.huanjulib.R;
import com.yy.sdk.util.YYDebug;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Only static members are declared here, so every method works on the buffer, collection or map it
 * is passed and keeps no per-call state; the one piece of shared state is the lazily built name
 * cache.
 */
public class IProtoHelper {
    /**
     * Reverse lookup from a constant's int value to its field name, filled once by getNameByUri on
     * the first call outside release builds and then reused. It stays null until then, so nothing
     * else should read it directly. It is private, so Class.getFields does not return it and it
     * never lists itself.
     */
    private static HashMap<Integer, String> sUri2Name;
    /**
     * Shared, mutable set of URIs keyed by int, public so callers can mark or query entries. No
     * method here reads or writes it. Class.getFields returns it, but Field.getInt on a
     * SparseBooleanArray field throws, so getNameByUri silently leaves it out of the name map.
     */
    public final static SparseBooleanArray kProtoUrisWithoutResponse = new SparseBooleanArray();
    /**
     * Same kind of shared int-keyed set as kProtoUrisWithoutResponse, public and mutable, and not
     * touched by any method here. getNameByUri also skips it, because its value cannot be read as
     * an int.
     */
    public final static SparseBooleanArray kProtoUrisWithoutTimeout = new SparseBooleanArray();

    /**
     * Each public static int (and short) constant from here down becomes a key in getNameByUri's
     * reverse map, so adding a public numeric field also adds a name for its value. Where two
     * fields share a value the map keeps just one name for it, because a later put replaces an
     * earlier one.
     */
    public static final int ABTEST_SVID = 143;
    public static final int AUDIO_SVID = 200;
    public static final int CALLCENTER_SVID = 134;
    public static final int FAKEURI_ACTIVITY_CENTER = 780564;
    public static final int FAKEURI_PRE_BIND_PHONE = 780052;
    public static final int FAKEURI_PRE_NOBLE_PRESENT_NOBLE = 778004;
    public static final int FAKEURI_PRE_NOBLE_PURCHASE_NOBLE = 777748;
    public static final int FAKEURI_SVID = 20;
    public static final int FAKEURI_WELFARE_CENTER = 780308;
    public static final int FAKE_URI_AIR_TIKET_ENTER_ROOM = 135;
    public static final int FAKE_URI_BIG_IMAGE = 100;
    /**
     * Shares the value 200 with AUDIO_SVID and with RES_SUCCESS (a short, which Field.getInt
     * widens to int), so getNameByUri(200) returns only one of these three names. Class.getFields
     * returns fields in no fixed order, so the code does not settle which one.
     */
    public static final int FAKE_URI_DOWNLOAD_MUSIC = 200;
    public static final int FAKE_URI_FIRST_AUDIO_PLAY = 109;
    public static final int FAKE_URI_FIRST_AUDIO_RECV = 108;
    public static final int FAKE_URI_FIRST_IFRAME_ASSEMBLE = 113;
    public static final int FAKE_URI_FIRST_VIDEO_IFRAME = 107;
    public static final int FAKE_URI_FIRST_VIDEO_PACK = 106;
    public static final int FAKE_URI_GEE_API1_REQUEST = 122;
    public static final int FAKE_URI_GEE_CAPTCHA = 120;
    public static final int FAKE_URI_GEE_SUCCESS_RATE = 123;
    public static final int FAKE_URI_GEE_VALIDATE = 121;
    public static final int FAKE_URI_HOME_PAGE_AVATERS = 114;
    public static final int FAKE_URI_HTTP_HOME_PAGE = 111;
    public static final int FAKE_URI_LOADBACKUPURL = 116;
    public static final int FAKE_URI_LOADCOMMISSIONURL = 117;
    public static final int FAKE_URI_LOADYYLOGINURL = 118;
    public static final int FAKE_URI_LOAD_CHESTS = 776212;
    public static final int FAKE_URI_MIDDLE_IMAGE = 101;
    public static final int FAKE_URI_MS_CONNECTED = 104;
    public static final int FAKE_URI_ROOM_EXPLORE_ENTRANCE = 131;
    public static final int FAKE_URI_ROOM_LIST_END = 130;
    public static final int FAKE_URI_ROOM_LIST_START = 115;
    public static final int FAKE_URI_SDK_BOUND = 110;
    public static final int FAKE_URI_STAT_SENDER = 161;
    public static final int FAKE_URI_TEST_PLACEHOLDER = 112;
    public static final int FAKE_URI_THIRD_PARTY_LOGIN_STAT = 119;
    public static final int FAKE_URI_THUMB_IMAGE = 102;
    public static final int FAKE_URI_UPLOAD_HEADICON = 103;
    public static final int FAKE_URI_VS_CONNECTED = 105;
    public static final int FacePacketNotificationURI = 735113;
    public static final int FakeUri_MsConnectUri = 1501;
    public static final int FakeUri_MsStartDevice = 1500;
    public static final int GiveGiftInHelloRoomNotificationV3URI = 39301;
    /**
     * Size in bytes of the header that protoToByteBuffer writes: a 4-byte total length, a 4-byte
     * URI and a 2-byte result code, so 4 + 4 + 2 = 10. skipHeader jumps to this offset, and
     * skipHeaderAndGetRes reads the short at HEAD_LEN - 2 = 8.
     */
    public static final int HEAD_LEN = 10;
    public static final int IMCHAT2D_SVID = 32;
    public static final int IMCHATROOM_SVID = 137;
    public static final int IMDB_SVID = 29;
    public static final int IMGIFTEXCHANGE_SVID = 133;
    public static final int IMGIFTLIST_SVID = 132;
    public static final int IMGROUPCHAT_SVID = 131;
    public static final int IMLINKD_SVID = 23;
    public static final int IMLINK_SUBSCRIBE = 130;
    public static final int IMOFFLINEMSGV2_SVID = 180;
    public static final int IMPLUGINS_SVID = 140;
    public static final int IMTRANS_SVID = 36;
    public static final int IMUSERLEVEL_SVID = 139;
    public static final int KTVPROXY_SVID = 142;
    public static final int LBS_SVID = 1;
    public static final int LINKD_SVID = 4;
    public static final int LuckyGiftReturnMoneyNotificationURI = 731529;
    /**
     * Has the value 0, the same as PROTOBUF_VERSION, so the reverse name map holds one name for 0,
     * not both.
     */
    public static final int NoHaveSeqId = 0;
    public static final int PAlertingURI = 7112;
    public static final int PAllocateFSProxyReqURI = 107208;
    public static final int PAllocateFSProxyResURI = 107464;
    public static final int PAppActiveUserResURI = 768769;
    public static final int PAppActiveUserURI = 768513;
    public static final int PAppGetAdvertReqURI = 805661;
    public static final int PAppGetAdvertResURI = 805917;
    public static final int PAppGetPINCodeResURI = 769793;
    public static final int PAppGetPINCodeURI = 769537;
    public static final int PAppLoginResURI = 768257;
    public static final int PAppLoginURI = 768001;
    public static final int PAppUserRegisterResURI = 771329;
    public static final int PAppUserRegisterURI = 770817;
    public static final int PAppUserSendSmsURI = 771073;
    public static final int PCS_AddBuddyReqAckURI = 512541;
    public static final int PCS_AddBuddyReqAckV2URI = 519965;
    public static final int PCS_AddBuddyReqURI = 512285;
    public static final int PCS_AddBuddyReqV2URI = 519709;
    public static final int PCS_AddBuddyResURI = 513309;
    public static final int PCS_AddBuddyURI = 133149;
    public static final int PCS_AddKnownBuddyReqAckURI = 523293;
    public static final int PCS_AddKnownBuddyReqURI = 523037;
    public static final int PCS_AddMeOpResURI = 513565;
    public static final int PCS_AddMeOpURI = 513053;
    public static final int PCS_AddMeReqURI = 512797;
    public static final int PCS_AddToUserMusicListReqURI = 538653;
    public static final int PCS_AddToUserMusicListRespURI = 538909;
    public static final int PCS_AliKTVRechargeOrderAckURI = 27525;
    public static final int PCS_AliKTVRechargeOrderReqURI = 27269;
    public static final int PCS_AliKTVRenewOrderAckURI = 28037;
    public static final int PCS_AliKTVRenewOrderReqURI = 27781;
    public static final int PCS_AppApplyCreateGroupChatResURI = 515203;
    public static final int PCS_AppApplyCreateGroupChatURI = 514947;
    public static final int PCS_AppApplyInviteGroupChatResURI = 516483;
    public static final int PCS_AppApplyInviteGroupChatURI = 516227;
    public static final int PCS_AppBlackListReqURI = 515869;
    public static final int PCS_AppBlackListResURI = 516125;
    public static final int PCS_AppCheckGroupOwnerResURI = 520835;
    public static final int PCS_AppCheckGroupOwnerURI = 520579;
    public static final int PCS_AppGetBuddyReqURI = 517149;
    public static final int PCS_AppGetBuddyResURI = 517405;
    public static final int PCS_AppGetUserInfoReqURI = 518685;
    public static final int PCS_AppGetUserInfoResURI = 518941;
    public static final int PCS_AppJoinGroupChatResURI = 515971;
    public static final int PCS_AppJoinGroupChatURI = 515715;
    public static final int PCS_AppKickUserFromGroupChatResURI = 520323;
    public static final int PCS_AppKickUserFromGroupChatURI = 520067;
    public static final int PCS_AppLeaveGroupChatURI = 515459;
    public static final int PCS_AppUpdateUserBindInfoResURI = 137245;
    public static final int PCS_AppUpdateUserBindInfoURI = 136989;
    public static final int PCS_AppUpdateUserInfoResURI = 518429;
    public static final int PCS_AppUpdateUserInfoURI = 518173;
    public static final int PCS_ApplyInviteMediaGroupAckURI = 17539;
    public static final int PCS_ApplyInviteMediaGroupResURI = 17795;
    public static final int PCS_ApplyInviteMediaGroupURI = 18051;
    public static final int PCS_AudioAuthCodeResURI = 781057;
    public static final int PCS_AudioAuthCodeURI = 780801;
    public static final int PCS_BatchGetGiftsByUidAckURI = 644;
    public static final int PCS_BatchGetGiftsByUidReqURI = 388;
    public static final int PCS_BatchGetLimitedRoomInfosByRoomidsAckURI = 773764;
    public static final int PCS_BatchGetLimitedRoomInfosByRoomidsReqURI = 773508;
    public static final int PCS_BatchGetUserInfosByUidsAckURI = 3972;
    public static final int PCS_BatchGetUserInfosByUidsReqURI = 3716;
    public static final int PCS_BatchGetUserInfosByUidsV2AckURI = 15748;
    public static final int PCS_BatchGetUserInfosByUidsV2ReqURI = 15492;
    public static final int PCS_BatchGetUserLevelInfoReqURI = 131211;
    public static final int PCS_BatchGetUserLevelInfoResURI = 131467;
    public static final int PCS_BindKtvReqURI = 1338510;
    public static final int PCS_BindKtvResURI = 1338766;
    public static final int PCS_BroadcastGameReqURI = 5510;
    public static final int PCS_BroadcastInviteJoinGameReqURI = 4230;
    public static final int PCS_BroadcastInviteJoinGameResURI = 4486;
    public static final int PCS_BroadcastURI = 292;
    public static final int PCS_BuddyIconChangeURI = 131869;
    public static final int PCS_BuddyStatusChange_ToClientURI = 12829;
    public static final int PCS_BugStatReportResURI = 713;
    public static final int PCS_BugStatReportURI = 457;
    public static final int PCS_BuyCarReqURI = 738185;
    public static final int PCS_BuyCarResURI = 738441;
    public static final int PCS_CancelGameRoomMatchReqURI = 178569;
    public static final int PCS_CancelGameRoomMatchResURI = 178825;
    public static final int PCS_CancelRandomCallReqURI = 902;
    public static final int PCS_CancelRandomCallResURI = 1158;
    public static final int PCS_CancelSubscribeMicStatusAckURI = 2054275;
    public static final int PCS_CancelSubscribeMicStatusURI = 2050179;
    public static final int PCS_ChangePeopleURI = 20355;
    public static final int PCS_ChatMsg2URI = 800;
    public static final int PCS_ChatMsgRes2URI = 544;
    public static final int PCS_ChatRoomBroadcastReqURI = 4489;
    public static final int PCS_ChatRoomBroadcastResURI = 4745;
    public static final int PCS_ChatRoomGetMicStatusReqURI = 2048899;
    public static final int PCS_ChatRoomGetMicStatusResURI = 2049155;
    public static final int PCS_ChatRoomKickUserReqURI = 3977;
    public static final int PCS_ChatRoomKickUserResURI = 4233;
    public static final int PCS_ChatRoomUserMicReqURI = 2048387;
    public static final int PCS_ChatRoomUserMicResURI = 2048643;
    public static final int PCS_CheckAbTestReq = 655;
    public static final int PCS_CheckAbTestResp = 911;
    public static final int PCS_ClearUserLocationReqURI = 592925;
    public static final int PCS_ClearUserLocationResURI = 593181;
    public static final int PCS_ClientAlertReportReqURI = 533533;
    public static final int PCS_CommonOnlinePushNotifyAckURI = 533527;
    public static final int PCS_CommonOnlinePushNotifyURI = 533271;
    public static final int PCS_CreatePKReqURI = 563229;
    public static final int PCS_CreatePKResURI = 563485;
    public static final int PCS_DelAdminReq = 170889;
    public static final int PCS_DelAdminRes = 171145;
    public static final int PCS_DelBuddyReqURI = 515357;
    public static final int PCS_DelBuddyResURI = 515613;
    public static final int PCS_DeleteFromUserMusicListReqURI = 539165;
    public static final int PCS_DeleteFromUserMusicListRespURI = 539421;
    public static final int PCS_DeletePKResultResURI = 566557;
    public static final int PCS_DeletePKResultURI = 566301;
    public static final int PCS_EmotionGroupNotifyURI = 1420;
    public static final int PCS_EnterGroupChatResURI = 20099;
    public static final int PCS_EnterGroupChatURI = 19843;
    public static final int PCS_EnterRoomDoneReqURI = 176009;
    public static final int PCS_EnterRoomDoneResURI = 176265;
    public static final int PCS_ExchangeGiftAckURI = 1669;
    public static final int PCS_ExchangeGiftCardReqURI = 12421;
    public static final int PCS_ExchangeGiftCardResURI = 12677;
    public static final int PCS_ExchangeGiftReqURI = 1413;
    public static final int PCS_DrararioGetUserPackageListAck = 26244;
    public static final int PCS_DrararioGetUserPackageListReq = 25988;
    public static final int PCS_DrararioGiveGiftAckV2 = 39045;
    public static final int PCS_DrararioGiveGiftReqV2 = 38789;
    public static final int PCS_FetchAppUserInfo2URI = 513572;
    public static final int PCS_FetchAppUserInfoRes2URI = 513828;
    public static final int PCS_FetchAppUserInfoResURI = 513316;
    public static final int PCS_FetchAppUserInfoURI = 513060;
    public static final int PCS_FetchUserInfoResURI = 134173;
    public static final int PCS_FetchUserInfoURI = 133917;
    public static final int PCS_ForwardToPeerURI = 2340;
    public static final int PCS_ForwardToUserAckURI = 512804;
    public static final int PCS_ForwardToUserURI = 512292;
    public static final int PCS_GameRoomMatchNoticeURI = 175753;
    public static final int PCS_GameRoomMatchReqURI = 175241;
    public static final int PCS_GameRoomMatchResURI = 175497;
    public static final int PCS_GerUserUrlInviteGiftInfoReqURI = 768644;
    public static final int PCS_GerUserUrlInviteGiftInfoResURI = 768900;
    public static final int PCS_GetADTextAck = 13188;
    public static final int PCS_GetADTextReq = 12932;
    public static final int PCS_GetAccountInfoResUri = 2703;
    public static final int PCS_GetAccountInfoUri = 2447;
    public static final int PCS_GetActivePKReqURI = 563741;
    public static final int PCS_GetActivePKResURI = 563997;
    public static final int PCS_GetAdminListReq = 171401;
    public static final int PCS_GetAdminListRes = 171657;
    public static final int PCS_GetAppBlackListReqURI = 520989;
    public static final int PCS_GetAppBlackListResURI = 521245;
    public static final int PCS_GetAppOfficialInfoURI = 522781;
    public static final int PCS_GetAppUidByPhoneNumResURI = 520733;
    public static final int PCS_GetAppUidByPhoneNumURI = 520477;
    public static final int PCS_GetAppUserInfoByUidResURI = 514589;
    public static final int PCS_GetAppUserInfoByUidURI = 514333;
    public static final int PCS_GetAuthTokenResURI = 527645;
    public static final int PCS_GetAuthTokenURI = 527389;
    public static final int PCS_GetAvatarHelloListReqURI = 774532;
    public static final int PCS_GetAvatarHelloListResURI = 774788;
    public static final int PCS_GetBuddyRemarkV2AckURI = 61469;
    public static final int PCS_GetBuddyRemarkV2URI = 61213;
    public static final int PCS_GetBuddyReqURI = 513821;
    public static final int PCS_GetBuddyResURI = 514077;
    public static final int PCS_GetBuddyUInfoVersionReqURI = 132125;
    public static final int PCS_GetBuddyUInfoVersionResURI = 132381;
    public static final int PCS_GetCBPurchasedCarListReqURI = 737161;
    public static final int PCS_GetCBPurchasedCarListReqV2URI = 741769;
    public static final int PCS_GetCBPurchasedCarListResURI = 737417;
    public static final int PCS_GetCBPurchasedCarListResV2URI = 742025;
    public static final int PCS_GetCarReceivedAckResURI = 741001;
    public static final int PCS_GetCarReceivedAckURI = 740745;
    public static final int PCS_GetCarReceivedReqURI = 740233;
    public static final int PCS_GetCarReceivedResURI = 740489;
    public static final int PCS_GetCarReqURI = 739209;
    public static final int PCS_GetCarReqV2URI = 742793;
    public static final int PCS_GetCarResURI = 739465;
    public static final int PCS_GetCarResV2URI = 743049;
    public static final int PCS_GetContactListVersionReqURI = 130333;
    public static final int PCS_GetContactListVersionResURI = 130589;
    public static final int PCS_GetContactPhoneReqURI = 129821;
    public static final int PCS_GetContactPhoneResURI = 130077;
    public static final int PCS_GetContactStatusByPhoneNoReqURI = 52004;
    public static final int PCS_GetContactStatusByPhoneNoResURI = 52260;
    public static final int PCS_GetContactStatusReqURI = 51492;
    public static final int PCS_GetContactStatusResURI = 51748;
    public static final int PCS_GetDiamondWithInvitorReqUri = 13957;
    public static final int PCS_GetDiamondWithInvitorResUri = 14213;
    public static final int PCS_GetEmotionGroupAckURI = 652;
    public static final int PCS_GetEmotionGroupReqURI = 396;
    public static final int PCS_GetFacePacketListReqURI = 734089;
    public static final int PCS_GetFacePacketListResURI = 734345;
    public static final int PCS_GetFollowRelationReq = 847389;
    public static final int PCS_GetFollowRelationRes = 847645;
    public static final int PCS_GetFollowerListReqURI = 5508;
    public static final int PCS_GetFollowerListResURI = 5764;
    public static final int PCS_GetFollowerNumAckURI = 14724;
    public static final int PCS_GetFollowerNumReqURI = 14468;
    public static final int PCS_GetGameRoomConfigReqURI = 176521;
    public static final int PCS_GetGameRoomConfigResURI = 176777;
    public static final int PCS_GetGarageCarListReqURI = 737673;
    public static final int PCS_GetGarageCarListReqV2URI = 742281;
    public static final int PCS_GetGarageCarListResURI = 737929;
    public static final int PCS_GetGarageCarListResV2URI = 742537;
    public static final int PCS_GetGiftGroupAckURI = 2180;
    public static final int PCS_GetGiftGroupAckV2URI = 12676;
    public static final int PCS_GetGiftGroupReqURI = 1924;
    public static final int PCS_GetGiftGroupReqV2URI = 12420;
    public static final int PCS_GetGiftListReqURI = 1075332;
    public static final int PCS_GetGiftListResURI = 1075588;
    public static final int PCS_GetGroupChatOfflineMessageResURI = 519043;
    public static final int PCS_GetGroupChatOfflineMessageURI = 518787;
    public static final int PCS_GetGroupChatOnlineResURI = 10627;
    public static final int PCS_GetGroupChatOnlineURI = 10371;
    public static final int PCS_GetGroupChatStatusURI = 11139;
    public static final int PCS_GetGroupChatUserList2URI = 6787;
    public static final int PCS_GetGroupChatUserListRes2URI = 4483;
    public static final int PCS_GetGroupChatUserListResURI = 1923;
    public static final int PCS_GetGroupChatUserListURI = 1667;
    public static final int PCS_GetGroupChatUserNameListResURI = 514691;
    public static final int PCS_GetGroupChatUserNameListURI = 514435;
    public static final int PCS_GetGroupInfoResURI = 513155;
    public static final int PCS_GetGroupInfoURI = 512899;
    public static final int PCS_GetGroupStatusResURI = 19587;
    public static final int PCS_GetGroupStatusURI = 19331;
    public static final int PCS_GetHeadIconReqURI = 131357;
    public static final int PCS_GetHeadIconResURI = 131613;
    public static final int PCS_GetHelloActiveRoomReqURI = 9353;
    public static final int PCS_GetHelloActiveRoomResURI = 9609;
    public static final int PCS_GetHelloFeatureReqURI = 16516;
    public static final int PCS_GetHelloFeatureResURI = 16772;
    public static final int PCS_GetHelloListReqURI = 14980;
    public static final int PCS_GetHelloListResURI = 15236;
    public static final int PCS_GetHelloMoneyExchangeInfoAckURI = 12164;
    public static final int PCS_GetHelloMoneyExchangeInfoReqURI = 11908;
    public static final int PCS_GetHomePageRuleInfoReqURI = 769156;
    public static final int PCS_GetHomePageRuleInfoResURI = 769412;
    public static final int PCS_GetHotKeywordReqURI = 165257;
    public static final int PCS_GetHotKeywordResURI = 165513;
    public static final int PCS_GetHotMusicReqURI = 537629;
    public static final int PCS_GetHotMusicRespURI = 537885;
    public static final int PCS_GetInviteUserSwichInfoReqURI = 770436;
    public static final int PCS_GetInviteUserSwichInfoResURI = 770692;
    public static final int PCS_GetMediaGroupInfoResURI = 18563;
    public static final int PCS_GetMediaGroupInfoURI = 18307;
    public static final int PCS_GetMediaSdkConfigReqURI = 515095;
    public static final int PCS_GetMediaSdkConfigResURI = 515351;
    public static final int PCS_GetMissedGroupChatMessageResURI = 519811;
    public static final int PCS_GetMissedGroupChatMessageURI = 519555;
    public static final int PCS_GetMusicModeReqURI = 207497;
    public static final int PCS_GetMusicModeResURI = 207753;
    public static final int PCS_GetMusicStatusReqURI = 540189;
    public static final int PCS_GetMusicStatusRespURI = 540445;
    public static final int PCS_GetMyKTVStatusAckURI = 27534;
    public static final int PCS_GetMyKTVStatusReqURI = 27278;
    public static final int PCS_GetMyPlayListSizeReqURI = 541213;
    public static final int PCS_GetMyPlayListSizeRespURI = 541469;
    public static final int PCS_GetMyUserExtraInfoAckURI = 23428;
    public static final int PCS_GetMyUserExtraInfoReqURI = 23172;
    public static final int PCS_GetPKListReqURI = 564253;
    public static final int PCS_GetPKListResURI = 564509;
    public static final int PCS_GetPremiumListReqURI = 739972;
    public static final int PCS_GetPremiumListResURI = 740228;
    public static final int PCS_GetPremiumListV2ReqURI = 740740;
    public static final int PCS_GetPremiumListV2ResURI = 740996;
    public static final int PCS_GetPromotionAckURI = 11652;
    public static final int PCS_GetPromotionReqURI = 11396;
    public static final int PCS_GetRandomUserCountReqURI = 1414;
    public static final int PCS_GetRandomUserCountResURI = 1670;
    public static final int PCS_GetRankBanner = 248971;
    public static final int PCS_GetRankBannerRes = 249227;
    public static final int PCS_GetRealnameAuthInfoReq = 973085;
    public static final int PCS_GetRealnameAuthInfoRes = 973341;
    public static final int PCS_GetRechargeChannelsAckURI = 5765;
    public static final int PCS_GetRechargeChannelsReqURI = 5509;
    public static final int PCS_GetRechargeInfosAckURI = 6277;
    public static final int PCS_GetRechargeInfosReqURI = 6021;
    public static final int PCS_GetRechargeInfosV2AckURI = 8837;
    public static final int PCS_GetRechargeInfosV2ReqURI = 8581;
    public static final int PCS_GetRecvGiftStatusReqURI = 1075844;
    public static final int PCS_GetRecvGiftStatusResURI = 1076100;
    public static final int PCS_GetRequireCallMsgAckURI = 9860;
    public static final int PCS_GetRequireCallMsgReqURI = 9604;
    public static final int PCS_GetRoomGiftDiamondAckURI = 772484;
    public static final int PCS_GetRoomGiftDiamondReqURI = 772228;
    public static final int PCS_GetRoomInfoReqURI = 181129;
    public static final int PCS_GetRoomInfoResURI = 181385;
    public static final int PCS_GetRoomLimitedGiftGroupAckURI = 771204;
    public static final int PCS_GetRoomLimitedGiftGroupReqURI = 770948;
    public static final int PCS_GetSdkRoomIdReqURI = 189321;
    public static final int PCS_GetSdkRoomIdResURI = 189577;
    public static final int PCS_GetThemeConfigAckURI = 5516;
    public static final int PCS_GetThemeConfigReqURI = 5260;
    public static final int PCS_GetThemeListAckURI = 6796;
    public static final int PCS_GetThemeListReqURI = 6540;
    public static final int PCS_GetThemeStatusAckURI = 8076;
    public static final int PCS_GetThemeStatusReqURI = 7820;
    public static final int PCS_GetUidByAppUserNameResURI = 515101;
    public static final int PCS_GetUidByAppUserNameURI = 514845;
    public static final int PCS_GetUploaderMusicReqURI = 591389;
    public static final int PCS_GetUploaderMusicResURI = 591645;
    public static final int PCS_GetUserActiveTSAckURI = 9348;
    public static final int PCS_GetUserActiveTSReqURI = 9092;
    public static final int PCS_GetUserCardResURI = 589085;
    public static final int PCS_GetUserCardURI = 588829;
    public static final int PCS_GetUserExtraInfoAckURI = 3204;
    public static final int PCS_GetUserExtraInfoReqURI = 2948;
    public static final int PCS_GetUserGroupByNameResV2URI = 517251;
    public static final int PCS_GetUserGroupByNameV2URI = 516995;
    public static final int PCS_GetUserInfoByHelloIdReqURI = 7044;
    public static final int PCS_GetUserInfoByHelloIdResURI = 7300;
    public static final int PCS_GetUserLevelInfoReqURI = 128907;
    public static final int PCS_GetUserLevelInfoResURI = 129163;
    public static final int PCS_GetUserMusicReqURI = 538141;
    public static final int PCS_GetUserMusicRespURI = 538397;
    public static final int PCS_GetUserRouletteSwitchReq = 796445;
    public static final int PCS_GetUserRouletteSwitchRes = 847901;
    public static final int PCS_GetUserSwitchAckURI = 63005;
    public static final int PCS_GetUserSwitchURI = 62749;
    public static final int PCS_GetUserYuanBaoInfoReqURI = 778372;
    public static final int PCS_GetUserYuanBaoInfoResURI = 778628;
    public static final int PCS_GetWeekHelloListReqURI = 774020;
    public static final int PCS_GetWeekHelloListResURI = 774276;
    public static final int PCS_GetYuanBaoGiftListReqURI = 777860;
    public static final int PCS_GetYuanBaoGiftListResURI = 778116;
    public static final int PCS_GetYyBindPhoneInfoReqURI = 1076612;
    public static final int PCS_GetYyBindPhoneInfoResURI = 1076868;
    public static final int PCS_GiveGiftInHelloRoomAckURI = 2693;
    public static final int PCS_GiveGiftInHelloRoomReqURI = 2437;
    public static final int PCS_GiveGiftRequireForCallAckURI = 11140;
    public static final int PCS_GiveGiftRequireForCallReqURI = 10884;
    public static final int PCS_GiveGiftsAckURI = 1157;
    public static final int PCS_GiveGiftsNotificationURI = 3460;
    public static final int PCS_GiveGiftsReqURI = 901;
    public static final int PCS_GiveLimitGiftInHelloRoomAckURI = 771972;
    public static final int PCS_GiveLimitGiftInHelloRoomReqURI = 771716;
    public static final int PCS_GlobalKickURI = 34839;
    public static final int PCS_GroupChatForbidReq = 162697;
    public static final int PCS_GroupChatForbidRes = 162953;
    public static final int PCS_GroupChatMessageAckURI = 519299;
    public static final int PCS_GroupChatMessageFromUserResURI = 517763;
    public static final int PCS_GroupChatMessageFromUserURI = 517507;
    public static final int PCS_GroupChatMessageMemberRes2URI = 5507;
    public static final int PCS_GroupChatPushDataURI = 10883;
    public static final int PCS_GroupChatStatusURI = 11395;
    public static final int PCS_GroupChatSwitchReq = 162185;
    public static final int PCS_GroupChatSwitchRes = 162441;
    public static final int PCS_GroupChatTransmitMsgResURI = 9603;
    public static final int PCS_GroupChatTransmitMsgURI = 9347;
    public static final int PCS_HJBroadCastMsgURI = 2438;
    public static final int PCS_HelloCreateRoomReqURI = 393;
    public static final int PCS_HelloCreateRoomResURI = 649;
    public static final int PCS_HelloGetAdBannerReq = 247947;
    public static final int PCS_HelloGetAdBannerRes = 248203;
    public static final int PCS_HelloLoginRoomReqURI = 2953;
    public static final int PCS_HelloLoginRoomResURI = 3209;
    public static final int PCS_HelloLogoutRoomReqURI = 3465;
    public static final int PCS_HelloLogoutRoomResURI = 3721;
    public static final int PCS_HelloMoneyExchangeAckURI = 3717;
    public static final int PCS_HelloMoneyExchangeReqURI = 3461;
    public static final int PCS_HelloPullDefRoomInfoReqURI = 5769;
    public static final int PCS_HelloPullDefRoomInfoResURI = 6025;
    public static final int PCS_HelloPullInterestRoomListReqURI = 185225;
    public static final int PCS_HelloPullInterestRoomListResURI = 185481;
    public static final int PCS_HelloPullMyRoomInfoReqURI = 5257;
    public static final int PCS_HelloPullMyRoomInfoResURI = 5513;
    public static final int PCS_HelloPullPrescribedRoomReqURI = 8329;
    public static final int PCS_HelloPullPrescribedRoomResURI = 8585;
    public static final int PCS_HelloPullRecommondReqURI = 6281;
    public static final int PCS_HelloPullRecommondResURI = 6537;
    public static final int PCS_HelloPullRoomInfosReqURI = 160905;
    public static final int PCS_HelloPullRoomInfosResURI = 161161;
    public static final int PCS_HelloPullRoomListReqURI = 1929;
    public static final int PCS_HelloPullRoomListResURI = 2185;
    public static final int PCS_HelloPullRoomsViaUsersReqURL = 7305;
    public static final int PCS_HelloPullRoomsViaUsersResURL = 7561;
    public static final int PCS_HelloUpdateRoomAttrReqURI = 1417;
    public static final int PCS_HelloUpdateRoomAttrResURI = 1673;
    public static final int PCS_HqOwnerPublishResultReq = 197769;
    public static final int PCS_HqOwnerPublishResultRes = 198025;
    public static final int PCS_HqPullResultReqURI = 198537;
    public static final int PCS_HqPullResultResURI = 198793;
    public static final int PCS_HqPullStatusReq = 199049;
    public static final int PCS_HqPullStatusRes = 199305;
    public static final int PCS_HqReBirthReq = 199561;
    public static final int PCS_HqReBirthRes = 199817;
    public static final int PCS_HqResetContext = 200329;
    public static final int PCS_IMSleepPingResURI = 12055;
    public static final int PCS_IMSleepPingURI = 11799;
    public static final int PCS_ImKickURI = 1047;
    public static final int PCS_IncMusicPlayCountReqURI = 539677;
    public static final int PCS_IncMusicPlayCountRespURI = 539933;
    public static final int PCS_InviteMediaGroupResURI = 19075;
    public static final int PCS_InviteMediaGroupURI = 17283;
    public static final int PCS_InviteUserInGameReqURI = 3718;
    public static final int PCS_InviteUserInGameResURI = 3974;
    public static final int PCS_JoinKtvRoomInfoNotifyAckURI = 1340302;
    public static final int PCS_JoinKtvRoomInfoNotifyURI = 1340046;
    public static final int PCS_JudgeGameLinkReqURI = 187785;
    public static final int PCS_JudgeGameLinkResURI = 188041;
    public static final int PCS_KnownBuddyAddedMeURI = 523549;
    public static final int PCS_KtvBindInfoReqURI = 260238;
    public static final int PCS_KtvBindInfoResURI = 260494;
    public static final int PCS_KtvEnterRoomResURI = 179593;
    public static final int PCS_KtvEnteredRoomReqURI = 179337;
    public static final int PCS_KtvPayReqURI = 1339278;
    public static final int PCS_KtvPayResURI = 1339534;
    public static final int PCS_LeaveGroupChat2URI = 4995;
    public static final int PCS_LeaveGroupChatToServer2URI = 4739;
    public static final int PCS_LeaveGroupChatURI = 2691;
    public static final int PCS_LoginLbsResURI = 512513;
    public static final int PCS_LoginLbsURI = 512257;
    public static final int PCS_LoginLinkdResURI = 513047;
    public static final int PCS_LoginLinkdURI = 512791;
    public static final int PCS_LogoutResURI = 5143;
    public static final int PCS_LogoutURI = 4887;
    public static final int PCS_MediaGroupPushDataAckURI = 22403;
    public static final int PCS_MediaGroupPushDataURI = 20611;
    public static final int PCS_MultiRouteChatMsgResURI = 3616;
    public static final int PCS_MultiRouteChatMsgURI = 3360;
    public static final int PCS_MusicModeChangeReqURI = 206985;
    public static final int PCS_MusicModeChangeResURI = 207241;
    public static final int PCS_NewMsgNotificationURI = 10116;
    public static final int PCS_NextHqQuestionAck = 195209;
    public static final int PCS_NextHqQuestionReq = 194953;
    public static final int PCS_NotifiAppKickUserFromGroupChatURI = 521347;
    public static final int PCS_NotifyCreateGameResURI = 4742;
    public static final int PCS_NotifyCreatePKURI = 565277;
    public static final int PCS_NotifyDestroyGameURI = 6278;
    public static final int PCS_NotifyGameOver = 6534;
    public static final int PCS_NotifyPKResultURI = 565533;
    public static final int PCS_NotifyPKScoreURI = 564765;
    public static final int PCS_NotifyRedPointURI = 1536142;
    public static final int PCS_OfficialMsgAckURI = 527133;
    public static final int PCS_OfficialMsgURI = 521757;
    public static final int PCS_OfflineMsgNormalACKURI = 1972;
    public static final int PCS_OfflineMsgRequestNormalResURI = 1716;
    public static final int PCS_OfflineMsgRequestNormalURI = 1460;
    public static final int PCS_OfflineMsgUploadForceV2URI = 180;
    public static final int PCS_OnMessageArriveServerURI = 5408;
    public static final int PCS_OpenThemeAckURI = 6028;
    public static final int PCS_OpenThemeNotifyURI = 6284;
    public static final int PCS_OpenThemeReqURI = 5772;
    public static final int PCS_PingImLinkdReqURI = 791;
    public static final int PCS_PlayActionReqURI = 4998;
    public static final int PCS_PlayActionResURI = 5254;
    public static final int PCS_PrepareLoginLinkdResURI = 512535;
    public static final int PCS_PrepareLoginLinkdURI = 512279;
    public static final int PCS_ProvinceDataReqURI = 591901;
    public static final int PCS_ProvinceDataResURI = 592157;
    public static final int PCS_PullAppConfigReq = 243595;
    public static final int PCS_PullAppConfigRes = 243851;
    public static final int PCS_PullAppModuleEntryReqURI = 235659;
    public static final int PCS_PullAppModuleEntryResURI = 235915;
    public static final int PCS_PullBackupDomainReqURI = 244107;
    public static final int PCS_PullBackupDomainResURI = 244363;
    public static final int PCS_PullChatHistoryReqURI = 768712;
    public static final int PCS_PullChatHistoryResURI = 768968;
    public static final int PCS_PullChatRoomUsersReqURI = 8841;
    public static final int PCS_PullChatRoomUsersResURI = 9097;
    public static final int PCS_PullGroupChatForbidReq = 164233;
    public static final int PCS_PullGroupChatForbidRes = 164489;
    public static final int PCS_PullGroupChatSwitchReq = 163209;
    public static final int PCS_PullGroupChatSwitchRes = 163465;
    public static final int PCS_PullHotSearchRecommendListReqURI = 190345;
    public static final int PCS_PullHotSearchRecommendListResURI = 190601;
    public static final int PCS_PullOfficialMenuconfigReqURI = 244619;
    public static final int PCS_PullOfficialMenuconfigResURI = 244875;
    public static final int PCS_PullRecommondUserReqURI = 13444;
    public static final int PCS_PullRecommondUserResURI = 13700;
    public static final int PCS_PushAntiCodeAckURI = 532253;
    public static final int PCS_PushAntiCodeURI = 531997;
    public static final int PCS_PushClientInfoAckURI = 480456;
    public static final int PCS_PushClientInfoReqURI = 480200;
    public static final int PCS_QueryCityNearbyReqURI = 592413;
    public static final int PCS_QueryCityNearbyResURI = 592669;
    public static final int PCS_QueryNearbyReqURI = 529949;
    public static final int PCS_QueryNearbyResURI = 530205;
    public static final int PCS_QuitGameReqURI = 5766;
    public static final int PCS_QuitGameResURI = 6022;
    public static final int PCS_RandomCallReqURI = 390;
    public static final int PCS_RandomCallResURI = 646;
    public static final int PCS_RandomGoldInfoResUri = 2181;
    public static final int PCS_RandomGoldInfoUri = 1925;
    public static final int PCS_RechargeOrderAckURI = 6789;
    public static final int PCS_RechargeOrderReqURI = 6533;
    public static final int PCS_RechargeOrderV2AckURI = 9349;
    public static final int PCS_RechargeOrderV2ReqURI = 9093;
    public static final int PCS_RecommendBuddyURI = 520221;
    public static final int PCS_RecvNoteNotifyURI = 170121;
    public static final int PCS_RemoveChatHistoryReqURI = 768200;
    public static final int PCS_RemoveChatHistoryResURI = 768456;
    public static final int PCS_ReportAdBannerStatusReq = 248459;
    public static final int PCS_ReportAdBannerStatusRes = 248715;
    public static final int PCS_ReportOfflineMsgAckURI = 10628;
    public static final int PCS_ReportOfflineMsgReqURI = 10372;
    public static final int PCS_ReportUrlInviteReqURI = 768132;
    public static final int PCS_ReportUrlInviteResURI = 768388;
    public static final int PCS_ReportUserDeviceInfoAck = 6788;
    public static final int PCS_ReportUserDeviceInfoReq = 6532;
    public static final int PCS_ReportUserStatusReq = 1926;
    public static final int PCS_ReportUserStatusRes = 2182;
    public static final int PCS_RequireRoomStatusPushReqURI = 191625;
    public static final int PCS_RequireRoomStatusPushResURI = 191881;
    public static final int PCS_RewardAccomplishedAckURI = 11397;
    public static final int PCS_RewardAccomplishedLoginAckURI = 13701;
    public static final int PCS_RewardAccomplishedReqURI = 11141;
    public static final int PCS_RewardBindYyLightReqURI = 7556;
    public static final int PCS_RewardBindYyLightResURI = 7812;
    public static final int PCS_RewardQeuryAckURI = 14212;
    public static final int PCS_RewardQeuryReqURI = 13956;
    public static final int PCS_RewardSetYyIconReqURI = 8068;
    public static final int PCS_RewardSetYyIconResURI = 8324;
    public static final int PCS_RoomAdminsNotify = 172169;
    public static final int PCS_RoomBroadcastNotificationURI = 740484;
    public static final int PCS_RoomFlagChangeNotifyURI = 182153;
    public static final int PCS_RoomLevelChangeNotificationURI = 781188;
    public static final int PCS_RoomLimitedEndNotificationURI = 772996;
    public static final int PCS_RoomLimitedGiftNotificationURI = 771460;
    public static final int PCS_RoomVoiceQualityReqURI = 180361;
    public static final int PCS_RoomVoiceQualityResURI = 180617;
    public static final int PCS_SearchFollowFriendReqURI = 784260;
    public static final int PCS_SearchFollowFriendResURI = 784516;
    public static final int PCS_SearchMusicReqURI = 540701;
    public static final int PCS_SearchMusicRespURI = 540957;
    public static final int PCS_SearchRoomReqURI = 166025;
    public static final int PCS_SearchRoomResURI = 166281;
    public static final int PCS_SearchStrangeReqURI = 528925;
    public static final int PCS_SearchStrangeResURI = 529181;
    public static final int PCS_SearchUserReqURI = 775812;
    public static final int PCS_SearchUserResURI = 776068;
    public static final int PCS_SendEmotionGroupAckURI = 1164;
    public static final int PCS_SendEmotionGroupReqURI = 908;
    public static final int PCS_SendFacePacketReqURI = 734601;
    public static final int PCS_SendFacePacketResURI = 734857;
    public static final int PCS_SendMyGiftURI = 21891;
    public static final int PCS_SendNoteReq = 169609;
    public static final int PCS_SendNoteRes = 169865;
    public static final int PCS_SendRoomLimitedGiftNotificationURI = 772740;
    public static final int PCS_SendSlotMachineEmoticonAckURI = 1932;
    public static final int PCS_SendSlotMachineEmoticonNotifyURI = 2188;
    public static final int PCS_SendSlotMachineEmoticonReqURI = 1676;
    public static final int PCS_SendYuanBaoGiftReqURI = 778884;
    public static final int PCS_SendYuanBaoGiftResURI = 779140;
    public static final int PCS_SetAdminReq = 170377;
    public static final int PCS_SetAdminRes = 170633;
    public static final int PCS_SetBuddyRemarkAckURI = 60957;
    public static final int PCS_SetBuddyRemarkURI = 60701;
    public static final int PCS_SetHomePageInfoReqURI = 769668;
    public static final int PCS_SetHomePageInfoResURI = 769924;
    public static final int PCS_SetSpecFollowAckURI = 61981;
    public static final int PCS_SetSpecFollowURI = 61725;
    public static final int PCS_SetUserBuddyRemarkStateAckURI = 18820;
    public static final int PCS_SetUserBuddyRemarkStateURI = 18564;
    public static final int PCS_SetUserLevelSwitchReqURI = 129419;
    public static final int PCS_SetUserLevelSwitchResURI = 129675;
    public static final int PCS_SetUserSwitchAckURI = 62493;
    public static final int PCS_SetUserSwitchURI = 62237;
    public static final int PCS_SnatchCandyGiftReqURI = 779652;
    public static final int PCS_SnatchCandyGiftResURI = 779908;
    public static final int PCS_SnatchGiftMvpNotificationURI = 780420;
    public static final int PCS_StartHqGameAck = 193673;
    public static final int PCS_StartHqGameReq = 196745;
    public static final int PCS_SubcribeURI = 386;
    public static final int PCS_SubmitHqAnswerAck = 194441;
    public static final int PCS_SubmitHqAnswerReq = 194185;
    public static final int PCS_SubmitInviteExReqURI = 589597;
    public static final int PCS_SubmitInviteResURI = 589853;
    public static final int PCS_SubscribeMediaGroupURI = 21635;
    public static final int PCS_SubscribeMicStatusAckURI = 2054019;
    public static final int PCS_SubscribeMicStatusURI = 2049923;
    public static final int PCS_SuspendCarReqURI = 741257;
    public static final int PCS_SuspendCarResURI = 741513;
    public static final int PCS_SwitchCarReqURI = 738697;
    public static final int PCS_SwitchCarResURI = 738953;
    public static final int PCS_SyncContactsFinishAckURI = 129053;
    public static final int PCS_SyncContactsFinishURI = 128797;
    public static final int PCS_SyncContactsReqURI = 128285;
    public static final int PCS_SyncContactsReqV2URI = 135965;
    public static final int PCS_SyncContactsReqV3URI = 142109;
    public static final int PCS_SyncContactsResURI = 128541;
    public static final int PCS_SyncContactsResV2URI = 136221;
    public static final int PCS_SyncContactsResV3URI = 142365;
    public static final int PCS_SyncMicStatusReqURI = 2050435;
    public static final int PCS_SyncMicStatusResURI = 2050691;
    public static final int PCS_SyncOfficialMsgAckURI = 533277;
    public static final int PCS_SyncOfficialMsgResURI = 522269;
    public static final int PCS_SyncOfficialMsgURI = 522013;
    public static final int PCS_TextChatReq = 161673;
    public static final int PCS_TextChatRes = 161929;
    public static final int PCS_UpdateContactsReqURI = 129309;
    public static final int PCS_UpdateContactsReqV2URI = 136477;
    public static final int PCS_UpdateContactsResURI = 129565;
    public static final int PCS_UpdateContactsResV2URI = 136733;
    public static final int PCS_UpdateDeviceTokenReqURI = 134429;
    public static final int PCS_UpdateDeviceTokenResURI = 134685;
    public static final int PCS_UpdateDrararioUserInfoAckURI = 23940;
    public static final int PCS_UpdateDrararioUserInfoReqURI = 23684;
    public static final int PCS_UpdateFollowerListReqURI = 6020;
    public static final int PCS_UpdateFollowerListResURI = 6276;
    public static final int PCS_UpdateGroupChatMessageLastTimeResURI = 518531;
    public static final int PCS_UpdateGroupChatMessageLastTimeURI = 518275;
    public static final int PCS_UpdateGroupInfoResURI = 512643;
    public static final int PCS_UpdateGroupInfoURI = 512387;
    public static final int PCS_UpdateGroupTopicReqURI = 16004;
    public static final int PCS_UpdateGroupTopicResURI = 16260;
    public static final int PCS_UpdateHeadIconFinishReqURI = 132637;
    public static final int PCS_UpdateHeadIconFinishResURI = 132893;
    public static final int PCS_UpdateHeadIconReqURI = 130845;
    public static final int PCS_UpdateHeadIconResURI = 131101;
    public static final int PCS_UpdateLangTypeResURI = 513559;
    public static final int PCS_UpdateLangTypeURI = 513303;
    public static final int PCS_UpdateLocationReqURI = 529437;
    public static final int PCS_UpdateLocationResURI = 529693;
    public static final int PCS_UpdateThemeStatusAckURI = 7308;
    public static final int PCS_UpdateThemeStatusNotifyURI = 7564;
    public static final int PCS_UpdateThemeStatusReqURI = 7052;
    public static final int PCS_UpdateUserExtraInfoAckURI = 2692;
    public static final int PCS_UpdateUserExtraInfoReqURI = 2436;
    public static final int PCS_UpdateUserExtraReqV2ACKURI = 19332;
    public static final int PCS_UpdateUserExtraReqV2URI = 19076;
    public static final int PCS_UpdateUserImgUrlAckURI = 4484;
    public static final int PCS_UpdateUserImgUrlReqURI = 4228;
    public static final int PCS_UpdateUserInfoResURI = 133661;
    public static final int PCS_UpdateUserInfoURI = 133405;
    public static final int PCS_UploadAntiResultReqURI = 532509;
    public static final int PCS_UploadAntiResultResURI = 532765;
    public static final int PCS_UserEnterRoomCarNotificationURI = 745609;
    public static final int PCS_UserJoinMediaGroupResURI = 15747;
    public static final int PCS_UserJoinMediaGroupURI = 15491;
    public static final int PCS_UserLeaveMediaGroupResURI = 16259;
    public static final int PCS_UserLeaveMediaGroupURI = 16003;
    public static final int PCS_WeiHuiNormalStatsResURI = 516040;
    public static final int PCS_WeiHuiNormalStatsURI = 515784;
    public static final int PCS_WrapRequestURI = 68119;
    public static final int PCS_WxKTVRechargeOrderAckURI = 25989;
    public static final int PCS_WxKTVRechargeOrderReqURI = 25733;
    public static final int PCS_WxKTVRenewOrderAckURI = 27013;
    public static final int PCS_WxKTVRenewOrderReqURI = 26757;
    public static final int PCS_WxRechargeOrderAckURI = 10373;
    public static final int PCS_WxRechargeOrderReqURI = 10117;
    public static final int PCS_YuanBaoGiftNotificationURI = 779396;
    public static final int PChangeInfoAckURI = 8392;
    public static final int PChangeInfoURI = 8136;
    public static final int PChatRoomBroadcastAckURI = 9865;
    public static final int PChatRoomBroadcastReqURI = 5001;
    public static final int PChatRoomClosedByReportNotifyURI = 78217;
    public static final int PChatRoomExpiredURI = 77449;
    public static final int PChatRoomInviteOnMicNotifyURI = 78985;
    public static final int PChatRoomStatURI = 129224;
    public static final int PChatRoomUserCountNotifyURI = 78473;
    public static final int PChatRoomUserKickMicNotifyURI = 78729;
    public static final int PChatRoomUserKickedNotifyURI = 77961;
    public static final int PChatRoomWillExpireNotifyURI = 77193;
    public static final int PCheckConnectionAckURI = 9672;
    public static final int PCheckConnectionURI = 9416;
    public static final int PContractAckURI = 7368;
    public static final int PExChangeRandomGroupCallInfoAckURI = 12488;
    public static final int PExChangeRandomGroupCallInfoURI = 12232;
    public static final int PExchangeKeyLBSResURI = 2049;
    public static final int PExchangeKeyResURI = 5380;
    public static final int PExchangeKeyURI = 4356;
    public static final int PGetAppUserActiveStatusResURI = 771351;
    public static final int PGetAppUserActiveStatusURI = 771095;
    public static final int PGetAppUserBlackListResURI = 772375;
    public static final int PGetAppUserBlackListURI = 772119;
    public static final int PGetAppUserInfoResURI = 770327;
    public static final int PGetAppUserInfoURI = 770071;
    public static final int PGetCurrentPhoneResURI = 771841;
    public static final int PGetCurrentPhoneURI = 771585;
    public static final int PGetFileFinishURI = 106440;
    public static final int PGetFileLocationResURI = 107976;
    public static final int PGetFileLocationURI = 107720;
    public static final int PGetFileReqURI = 105928;
    public static final int PGetFileResURI = 106184;
    public static final int PGetGroupExtensionResURI = 526211;
    public static final int PGetGroupExtensionURI = 525955;
    public static final int PGetHostReqURI = 921885;
    public static final int PGetHostRspURI = 922141;
    public static final int PGetPINCodeResURI = 256257;
    public static final int PGetPINCodeURI = 256001;
    public static final int PGetSaltResURI = 260865;
    public static final int PGetSaltURI = 260609;
    public static final int PHelloCheckVersionResURI = 156439;
    public static final int PHelloCheckVersionURI = 156183;
    public static final int PHqAnswerNotify = 194697;
    public static final int PHqEndGameRecommendRoomsNotifyURI = 203145;
    public static final int PHqGameStartNotify = 195465;
    public static final int PHqOwnerEndNotify = 197257;
    public static final int PHqOwnerEndNotifyAck = 197513;
    public static final int PHqOwnerStartNotifyAckURI = 197001;
    public static final int PHqOwnerStartNotifyURI = 196489;
    public static final int PHqPullResultNotifyURI = 198281;
    public static final int PHqQuestionNotify = 193929;
    public static final int PHqReBirthOpportunityNotifyURI = 201609;
    public static final int PHuanjuCancelFindNeighborAckURI = 26850;
    public static final int PHuanjuCancelFindNeighborReqURI = 26594;
    public static final int PHuanjuFindNeighborAckURI = 26082;
    public static final int PHuanjuFindNeighborReqURI = 25826;
    public static final int PHuanjuFindNeighborResURI = 26338;
    public static final int PJoinChannel2URI = 5064;
    public static final int PJoinChannelResURI = 1224;
    public static final int PJoinChannelStringResURI = 11464;
    public static final int PJoinChannelStringURI = 11208;
    public static final int PKickUserFromChannelResURI = 6344;
    /**
     * Shares the value 6088 with PStartCallURI, and the response constant above shares 6344 with
     * PStopCallURI. Any code that switches on or looks up these numbers cannot tell the pairs
     * apart, and getNameByUri reports one name per value.
     */
    public static final int PKickUserFromChannelURI = 6088;
    public static final int PLeaveChannelResURI = 1736;
    public static final int PLeaveChannelURI = 1480;
    public static final int PLoginFSProxyResURI = 108488;
    public static final int PLoginFSProxyURI = 108232;
    public static final int PLoginLBSURI = 256513;
    public static final int PMicStatusPushDataAckURI = 2049667;
    public static final int PMicStatusPushDataURI = 2049411;
    public static final int PNewHqNotifyURI = 200073;
    public static final int PNotifyGroupUserInfoURI = 522627;
    public static final int PPinCodeUpdatePasswordResURI = 512001;
    public static final int PPinCodeUpdatePasswordURI = 511745;
    public static final int PPrepareGetFileReqURI = 104392;
    public static final int PPrepareGetFileResURI = 104648;
    public static final int PPrepareUploadFileReqURI = 102856;
    public static final int PPrepareUploadFileResURI = 103112;
    public static final int PProxyClientPingResURI = 109512;
    public static final int PProxyClientPingURI = 109256;
    public static final int PPushGroupCallURI = 282056;
    public static final int PPushServerPingResURI = 258817;
    public static final int PPushServerPingURI = 258561;
    public static final int PPushStartCallURI = 281800;
    public static final int PQueryOnlineUsersReqURI = 4040;
    public static final int PQueryOnlineUsersResURI = 4296;
    public static final int PROTOBUF_VERSION = 0;
    public static final int PReGetMediaServerResURI = 5832;
    public static final int PReGetMediaServerURI = 5576;
    public static final int PRequestChannel2ResURI = 4808;
    public static final int PRequestChannel2URI = 4552;
    public static final int PRoomAttrUpdateNotifyURI = 77705;
    public static final int PSC_AddSpecFollowPushURI = 63261;
    public static final int PSC_OfflineMsgUploadResV2URI = 436;
    public static final int PSC_PingCheckConnURI = 128279;
    public static final int PSC_PingResCheckConnURI = 128535;
    public static final int PSC_RecommendBuddyAckURI = 521501;
    public static final int PSS_GroupChatMessageFromServerURI = 518019;
    public static final int PSS_MultiRouteChatMsgResURI = 4128;
    public static final int PSS_MultiRouteChatMsgURI = 3872;
    public static final int PSS_UpdateGroupInfoNotifyURI = 521091;
    public static final int PSearchAppUserInfoResURI = 770839;
    public static final int PSearchAppUserInfoURI = 770583;
    public static final int PSearchUserInfoResURI = 51741;
    public static final int PSearchUserInfoURI = 51485;
    public static final int PSetAppUserBlackListResURI = 771863;
    public static final int PSetAppUserBlackListURI = 771607;
    public static final int PStartCallAckURI = 11976;
    public static final int PStartCallConfirmAckURI = 8904;
    public static final int PStartCallConfirmURI = 8648;
    public static final int PStartCallRefusedURI = 11720;
    public static final int PStartCallResURI = 6600;
    public static final int PStartCallURI = 6088;
    public static final int PStopCallAckURI = 9160;
    public static final int PStopCallURI = 6344;
    public static final int PStoreChatMsgURI = 769224;
    public static final int PTransferFileAckURI = 103624;
    public static final int PTransferFileFinishAckURI = 104136;
    public static final int PTransferFileFinishURI = 103880;
    public static final int PTransferFileURI = 103368;
    public static final int PTransparentTrasmitMsgAckURI = 10952;
    public static final int PTransparentTrasmitMsgURI = 10696;
    public static final int PUpdateAppUserInfoResURI = 769303;
    public static final int PUpdateAppUserInfoURI = 769047;
    public static final int PUpdateBuddyRemarkResURI = 525085;
    public static final int PUpdateBuddyRemarkURI = 524829;
    public static final int PUpdateGroupExtensionResURI = 525699;
    public static final int PUpdateGroupExtensionURI = 525443;
    public static final int PUpdateGroupFlagResURI = 522371;
    public static final int PUpdateGroupFlagURI = 522115;
    public static final int PUpdateGroupRemarkResURI = 521859;
    public static final int PUpdateGroupRemarkURI = 521603;
    public static final int PUpdatePasswordResURI = 52253;
    public static final int PUpdatePasswordURI = 51997;
    public static final int PUpdateTelGetPINResURI = 137757;
    public static final int PUpdateTelGetPINURI = 137501;
    public static final int PUpdateTelephoneResURI = 138269;
    public static final int PUpdateTelephoneURI = 138013;
    public static final int PYYCallCheckVersionResURI = 260097;
    public static final int PYYCallCheckVersionURI = 259841;
    public static final int PYYCallLoginlbsResURI = 256769;
    /**
     * Result code for the header's last two bytes. The header's result field is a short, so both
     * of these constants are declared short and fit it directly.
     */
    public static final short RES_EACCESS = 405;
    /**
     * protoToByteBuffer always writes this value into the result field of outgoing headers;
     * skipHeaderAndGetRes returns whatever short a received header holds, which callers can
     * compare with these codes.
     */
    public static final short RES_SUCCESS = 200;
    public static final int ReceiveCarGiftNotificationURI = 739721;
    public static final int STRANGER_SVID = 226;
    public static final int SUGGEST_SVID = 201;
    public static final int UserLuckyGiftRewardNotificationURI = 732041;


    /**
     * Builds a complete framed message: allocates the body size plus HEAD_LEN, writes the header
     * in little-endian order, lets the body marshall itself after it, then flips so the buffer is
     * ready to be read or sent from position 0. Example: a body reporting size() 6 gives totalSize
     * 16, with bytes 0..3 = 16, 4..7 = uriType, 8..9 = 200 and 10..15 = body. The precondition is
     * that collectingBox.size() equals the bytes its marshall writes: a larger size leaves the
     * length field larger than the flipped limit, and a smaller one overflows the fixed heap
     * buffer unless marshall returns a larger buffer.
     */
    public static ByteBuffer protoToByteBuffer(int uriType, Marshallable collectingBox) {
        // The length written into the header counts the header itself, not only the body, so
        // readers comparing it with peekLength see the whole frame size.
        int totalSize = collectingBox.size() + HEAD_LEN;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        // Sets the order before any write, so the header and every nested marshall call that
        // writes through this same buffer use little-endian order; the read helpers below set the
        // same order before peeking.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // First four bytes: total frame length, which peekLength reads back with an absolute
        // getInt(0).
        buffer.putInt(totalSize); // protocol length
        buffer.putInt(uriType); // protocol uri
        buffer.putShort(RES_SUCCESS); // res
        // The returned buffer is kept and flipped instead of the original, because a Marshallable
        // is free to hand back a different buffer; flipping the original would then return the
        // wrong one.
        buffer = collectingBox.marshall(buffer);
        ((Buffer) buffer).flip();
        // After the flip, position is 0 and limit is the end of the last byte written, so the
        // caller's reads or channel writes cover just the frame.
        return buffer;
    }

    /**
     * Moves the position to the first body byte, offset 10, without reading or checking the header
     * and without changing the byte order. Body reads then use whatever order the buffer already
     * has, so a buffer not yet set to little-endian (for example by peekUri or peekLength) reads
     * multi-byte fields in the default big-endian order.
     */
    public static void skipHeader(ByteBuffer buffer) {
        ((Buffer) buffer).position(HEAD_LEN);
    }

    /**
     * Reads the result code stored in the last two bytes of the header.
     *
     * @param buffer The ByteBuffer instance.
     * @return The value of response result.
     */
    public static short skipHeaderAndGetRes(ByteBuffer buffer) {
        // Setting the order here is needed because getShort below reads two bytes whose meaning
        // depends on it; it also leaves the buffer little-endian for the body reads that follow.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(HEAD_LEN - 2);
        // Reads bytes 8 and 9, which moves the position to 10, the same place skipHeader would put
        // it. Callers can therefore start unmarshalling the body straight away without a separate
        // skipHeader call.
        return buffer.getShort();
    }

    /**
     * Reads the URI at absolute index 4 without moving the position, so it can be called before
     * the buffer is handed on to a decoder for that URI. It does change the buffer's byte order as
     * a side effect. The index counts from the buffer's start, not its position, so the header
     * must begin at index 0; a limit below 8 makes getInt throw IndexOutOfBoundsException.
     */
    public static int peekUri(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getInt(4);
    }

    /**
     * Reads the total frame length at absolute index 0 without moving the position, also forcing
     * little-endian order. A reader can compare the value with the bytes received so far to decide
     * whether a whole frame has arrived; it needs a limit of at least 4 or getInt throws
     * IndexOutOfBoundsException.
     */
    public static int peekLength(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getInt(0);
    }

    /**
     * Writes a byte array as a 2-byte length prefix followed by the raw bytes, which is the layout
     * unMarshallByteArray reads back. Null writes a bare 0 prefix, the same as an empty array, so
     * both come back as null.
     */
    public static void marshall(ByteBuffer out, byte[] data) {
        if (data != null) {
            // The length is cast to short, so callers must keep arrays to at most 32767 bytes, the
            // largest length unMarshallByteArray accepts. The buffer must also have 2 + length
            // bytes free, which is what calcMarshallSize(byte[]) reports.
            out.putShort((short) data.length);
            out.put(data);
        } else {
            // An empty prefix takes exactly two bytes, matching the 2 that
            // calcMarshallSize(byte[]) counts for null.
            out.putShort((short) 0);
        }
    }

    /**
     * Writes a string with the same 2-byte-prefix layout as byte arrays, and unMarshallShortString
     * reads it back. Null and "" both write a 0 prefix and read back as null, so an empty string
     * does not round-trip as "".
     */
    public static void marshall(ByteBuffer out, String str) {
        if (str != null && str.length() > 0) {
            // getBytes uses the platform default charset (UTF-8 on Android), so the prefix counts
            // encoded bytes, not characters: "é" is one char but writes prefix 2 and two bytes.
            // calcMarshallSize(String) and unMarshallShortString use the same default, which keeps
            // the three in step.
            byte[] raw = str.getBytes();
            // As with byte arrays, the encoded form must stay within 32767 bytes for the reader to
            // accept the prefix.
            out.putShort((short) raw.length);
            out.put(raw);
        } else {
            // Only the two prefix bytes are written here, and calcMarshallSize(String) also counts
            // an empty string as 2 (2 + 0 bytes).
            out.putShort((short) 0);
        }
    }

    // Read a short-length specified byte[]
    public static byte[] unMarshallByteArray(ByteBuffer in) throws InvalidProtocolData {
        // A BufferUnderflowException from either read in this block is turned into
        // InvalidProtocolData, so callers only need to handle the checked protocol error for a
        // truncated buffer.
        try {
            // Reads the 2-byte length that marshall(ByteBuffer, byte[]) wrote, in the buffer's
            // current byte order, which must match the writer's.
            short len = in.getShort();
            // A negative prefix cannot describe a valid array, so it is rejected at once. The
            // message is String.valueOf of an Android resource id, so it holds the id's decimal
            // digits, not the resource text.
            if (len < 0) {
                throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
            } else if (len > 0) {
                // Example: prefix 3 followed by bytes a, b, c returns a 3-byte array and leaves
                // the position five bytes on. If fewer than len bytes remain, get throws
                // BufferUnderflowException without consuming them, and the catch below converts
                // it.
                byte[] data = new byte[len];
                in.get(data);
                return data;
            } else {
                // A zero prefix returns null, not an empty array, so callers must allow for null
                // even when the sender passed a non-null empty array.
                return null;
            }
        } catch (BufferUnderflowException e) {
            // The stack trace is printed and the original exception is kept as the cause of the
            // InvalidProtocolData thrown next.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Returns the bytes marshall(ByteBuffer, byte[]) writes: the 2-byte prefix plus the array
     * length, or just 2 for null. Example: a 5-byte array counts 7.
     */
    public static int calcMarshallSize(byte[] bs) {
        if (bs != null) {
            return (2 + bs.length);
        } else {
            return 2;
        }
    }

    /**
     * Counts the 2-byte prefix plus the string's encoded length in the platform default charset,
     * the same encoding marshall uses. Example: "abc" gives 2 + 3 = 5, and null or "" gives 2.
     */
    public static int calcMarshallSize(String str) {
        if (str != null) {
            // Encoding the string again here, rather than using str.length(), is what keeps the
            // count right for characters that take more than one byte.
            return (2 + str.getBytes().length);
        } else {
            return 2;
        }
    }

    /**
     * Writes a 4-byte element count followed by each element, choosing the encoding from eltClass
     * for numbers, strings and byte arrays and from the element's own type for Marshallable
     * objects. It returns the buffer the last write produced, which callers must use in place of
     * the one they passed in, since a Marshallable element may return a different buffer.
     */
    public static <T> ByteBuffer marshall(ByteBuffer buffer, Collection<T> c, Class<T> eltClass) {
        // Null and empty collections both write count 0, and unMarshall then adds nothing, so the
        // reader cannot tell the two apart.
        if (c == null || c.size() == 0) {
            buffer.putInt(0);
            return buffer;
        }
        // The count is an int, while strings and byte arrays inside use 2-byte prefixes, so a
        // list's elements each carry their own small prefix under one 4-byte count.
        buffer.putInt(c.size());
        Iterator<T> iter = c.iterator();
        while (iter.hasNext()) {
            T e = iter.next();
            // Elements are cast to the boxed type named by eltClass, so every element must be
            // non-null and of that type; a null Integer, Short, Long, Float or Double element
            // throws NullPointerException when unboxed.
            if (eltClass == Integer.class) {
                buffer.putInt((Integer)e);
            } else if (eltClass == Short.class) {
                buffer.putShort((Short)e);
            } else if (eltClass == Long.class) {
                buffer.putLong((Long)e);
            } else if (eltClass == String.class) {
                marshall(buffer, (String)e);
            } else if (eltClass == byte[].class) {
                byte[] raw = (byte[])e;
                marshall(buffer, raw);
            }else if (eltClass == float.class) {
                buffer.putFloat((Float) e);
            } else if (eltClass == Float.class) {
                buffer.putFloat((Float) e);
            }else if (eltClass == double.class) {
                buffer.putDouble((Double) e);
            } else if (Marshallable.class.isInstance(e)) {
                buffer = ((Marshallable)e).marshall(buffer);
            } else {
                // Reached for an element type none of the branches above handles, and the
                // collection may then be partly written: count and earlier elements are already in
                // the buffer.
                throw new RuntimeException("unable to marshal element of class "
                        + eltClass.getName());
            }
        }
        return buffer;
    }

    /**
     * Reads a 4-byte count and then that many elements, appending them to the caller's collection
     * without clearing it, so existing entries stay and a set drops duplicates. Numbers, strings
     * and byte arrays are read by their fixed layout; any other eltClass is created with
     * newInstance and filled by its own unmarshall, which needs an accessible no-argument
     * constructor.
     */
    public static <T>void unMarshall(ByteBuffer buffer, Collection<T> c,
                                     Class<T> eltClass) throws InvalidProtocolData {
        try {
            // Negative counts pass the check below and make the loop run zero times, so nothing is
            // added for them.
            int n = buffer.getInt();
            // Each element takes at least one byte in the layouts handled here, so a count larger
            // than the bytes left cannot be valid. Example: count 1000 with 40 bytes remaining
            // throws before any element is read, which stops a corrupt count from driving a long
            // loop.
            if (n > buffer.remaining()) {
                throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
            }
            for (int i=0; i<n; ++i) {
                // The inner try covers only the reflective exceptions; InvalidProtocolData from a
                // nested string, array or Marshallable read passes straight out of the method, and
                // underflow is caught by the outer handler.
                T e = null;
                try {
                    if (eltClass == Integer.class) {
                        e = (T) Integer.valueOf(buffer.getInt());
                    } else if (eltClass == Short.class) {
                        e = (T) Short.valueOf(buffer.getShort());
                    } else if (eltClass == Long.class) {
                        e = (T) Long.valueOf(buffer.getLong());
                    } else if (eltClass == String.class) {
                        e = (T) unMarshallShortString(buffer);
                    } else if (eltClass == byte[].class) {
                        e = (T) unMarshallByteArray(buffer);
                    } else if (eltClass == float.class || eltClass == Float.class) {
                        e = (T) Float.valueOf(buffer.getFloat());
                    } else if (eltClass == double.class) {
                        e = (T) Double.valueOf(buffer.getDouble());
                    } else {
                        // newInstance runs the no-argument constructor of eltClass and throws
                        // InstantiationException or IllegalAccessException when there is none or
                        // it is not accessible; those are caught below.
                        e = eltClass.newInstance();
                        // Only Marshallable instances read bytes; for any other class no bytes are
                        // consumed for this element.
                        if (Marshallable.class.isInstance(e)) {
                            ((Marshallable)e).unmarshall(buffer);
                        } else {
                            // After logging, the freshly built instance is still added, so the
                            // collection grows by one default-constructed object for each element
                            // of an unsupported class.
                            Log.e("lorlator-lbs", "IProtoHelper::unMarshall invalid elemClass type " + eltClass.getName());
                        }
                    }
                    // Each successfully read element is added in stream order, so a List keeps the
                    // sender's order.
                    c.add(e);
                } catch (InstantiationException ee) {
                    ee.printStackTrace();
                } catch (IllegalAccessException ee) {
                    ee.printStackTrace();
                }
            }
        } catch (BufferUnderflowException e) {
            // A read past the limit anywhere in the loop, including inside a nested unmarshall,
            // ends up here as InvalidProtocolData; elements added before the failure stay in the
            // collection.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Adds 4 for the count to the encoded size of each element, worked out from the element's
     * runtime type, not a class argument, so it can only match marshall when eltClass agrees with
     * the elements' real type. Example: three Integers give 4 + 3 * 4 = 16, and ["ab", ""] gives 4
     * + 4 + 2 = 10. A null collection counts 4, matching the zero count that marshall writes.
     */
    public static <T>int calcMarshallSize(Collection<T> c) {
        int nWrittenBytes = 4;
        if (c != null) {
            Iterator<T> it = c.iterator();
            while (it.hasNext()) {
                T e = it.next();
                // Null elements match no instanceof branch and so take the log-and-return path
                // below.
                if (e instanceof Integer) {
                    nWrittenBytes += 4;
                } else if (e instanceof Short) {
                    nWrittenBytes += 2;
                } else if (e instanceof Long) {
                    nWrittenBytes += 8;
                } else if (e instanceof Float) {
                    nWrittenBytes += 4;
                } else if (e instanceof Marshallable) {
                    // Marshallable is checked before String and byte[], so an element type that is
                    // both a Marshallable and one of those is sized by its own size method.
                    nWrittenBytes += ((Marshallable)e).size();
                } else if (e instanceof String) {
                    nWrittenBytes += calcMarshallSize((String)e);
                } else if (e instanceof byte[]) {
                    nWrittenBytes += calcMarshallSize((byte[]) e);
                } else if (e instanceof Double){
                    nWrittenBytes += 8;
                } else {
                    // An unknown element type stops the count early and returns only the bytes
                    // summed so far, including the 4-byte count, rather than throwing, so a caller
                    // allocating from this value gets a buffer too small for the whole collection.
                    Log.e("lorlator-lbs", "IProtoHelper::calcMarshallSize invalid T type.");
                    return nWrittenBytes;
                }
            }
        }
        return nWrittenBytes;
    }

    /**
     * Writes a 4-byte entry count, then each key followed by its value, with keys encoded by their
     * runtime type and values by valuesClass when it names Integer, Short or Long, and otherwise
     * by the value's runtime type. Entries go out in the map's iteration order, which unMarshall
     * does not depend on because it puts each pair back by key. The returned buffer must be used,
     * since a Marshallable value may return a different one.
     */
    public static <K, T>ByteBuffer marshall(ByteBuffer buffer, Map<K, T> map, Class<T> valuesClass) {
        // Null and empty maps both write count 0, the 4 bytes calcMarshallSize(Map) counts for
        // them.
        if (map == null || map.size() == 0) {
            buffer.putInt(0);
            return buffer;
        }
        buffer.putInt(map.size());
        // The key and value of each entry are written back to back with no separator, so the
        // reader must know both types to find where the next entry starts.
        for (Map.Entry<K, T> entry : map.entrySet()) {
            K key = entry.getKey();
            // Keys are written by runtime type: Short 2 bytes, Integer 4, Long 8, and String or
            // byte[] with a 2-byte prefix; a null key throws NullPointerException in the error
            // branch's getClass call.
            if (key instanceof Short) {
                buffer.putShort((Short)key);
            } else if (key instanceof Integer) {
                buffer.putInt((Integer)key);
            } else if (key instanceof Long) {
                buffer.putLong((Long)key);
            } else if (key instanceof String) {
                marshall(buffer, (String)key);
            } else if (key instanceof byte[]) {
                marshall(buffer, (byte[])key);
            } else {
                throw new IllegalStateException("marshall Map but unknown key type: " +
                        key.getClass().getName());
            }

            T value = entry.getValue();
            // When valuesClass names a boxed number, each value is cast to it, so values must be
            // non-null and of exactly that type.
            if (valuesClass == Integer.class) {
                buffer.putInt((Integer)value);
            } else if (valuesClass == Short.class) {
                buffer.putShort((Short)value);
            } else if (valuesClass == Long.class) {
                buffer.putLong((Long)value);
            } else {
                // With any other valuesClass, each value picks its own encoding, so a map may mix
                // value types here as long as each is one of the types handled below.
                if (value instanceof Marshallable){
                    buffer = ((Marshallable)value).marshall(buffer);
                } else if (value instanceof String) {
                    marshall(buffer, (String)value);
                } else if (value instanceof byte[]) {
                    marshall(buffer, (byte[])value);
                } else if (value instanceof Integer) {
                    buffer.putInt((Integer)value);
                }  else if (value instanceof Double) {
                    buffer.putDouble((Double)value);
                } else if (value instanceof Float) {
                    buffer.putFloat((Float) value);
                } else {
                    throw new IllegalStateException("marshall Map but unknown value type: " +
                            value.getClass().getName());
                }
            }
        }
        return buffer;
    }

    /**
     * Reads an entry count, then for each entry a key chosen by keysClass and a value chosen by
     * valuesClass, putting each pair into the caller's map without clearing it. If the stream
     * repeats a key, the later value replaces the earlier one, so the map can end up with fewer
     * entries than the count. Marshallable values are created with newInstance and must have an
     * accessible no-argument constructor.
     */
    public static <K, T> void unMarshall(ByteBuffer buffer, Map<K, T> map,
                                         Class<K> keysClass,
                                         Class<T> valuesClass) throws InvalidProtocolData {
        try {
            // Negative counts pass the check below and read no entries.
            int n = buffer.getInt();
            // Same guard as for collections: every entry takes at least one byte in the layouts
            // handled here, so a count above the remaining bytes is rejected before any entry is
            // read.
            if (n > buffer.remaining()) {
                throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
            }
            for (int i=0; i<n; ++i) {
                K key = null;
                // Key reading must use the same type as the writer. A Byte key reads one byte;
                // String and byte[] keys read a 2-byte prefix, and a zero prefix yields a null
                // key, which a HashMap stores under null.
                if (keysClass == Short.class) {
                    key = (K) Short.valueOf(buffer.getShort());
                } else if (keysClass == Byte.class) {
                    key = (K) Byte.valueOf(buffer.get());
                } else if (keysClass == Integer.class) {
                    key = (K) Integer.valueOf(buffer.getInt());
                } else if (keysClass == Long.class) {
                    key = (K) Long.valueOf(buffer.getLong());
                } else if (keysClass == byte[].class) {
                    key = (K) unMarshallByteArray(buffer);
                } else if (keysClass == String.class) {
                    key = (K) unMarshallShortString(buffer);
                } else {
                    throw new IllegalStateException("unMarshall Map but unknown key type: " +
                            keysClass.getName());
                }

                // The key has already been consumed before this try, so if creating the value
                // fails, that key's bytes are used up and the pair is left out of the map.
                try {
                    T value = null;
                    if (valuesClass == Integer.class) {
                        value = (T) Integer.valueOf(buffer.getInt());
                    } else if (valuesClass == Short.class) {
                        value = (T) Short.valueOf(buffer.getShort());
                    } else if (valuesClass == Long.class) {
                        value = (T) Long.valueOf(buffer.getLong());
                    } else if (valuesClass == String.class) {
                        value = (T) unMarshallShortString(buffer);
                    }else if (valuesClass == byte[].class) {
                        value = (T) unMarshallByteArray(buffer);
                    }else if (valuesClass == String.class) {
                        value = (T) unMarshallShortString(buffer);
                    } else if (valuesClass == Byte.class){
                        value = (T) Byte.valueOf(buffer.get());
                    }else if (valuesClass == Float.class){
                        value = (T) Float.valueOf(buffer.getFloat());
                    }else if (valuesClass == Double.class){
                        value = (T) Double.valueOf(buffer.getDouble());
                    }  else if (valuesClass == double.class) {
                        value = (T) Double.valueOf(buffer.getDouble());
                    } else {
                        // Any valuesClass not listed above is treated as a Marshallable class,
                        // instantiated through its no-argument constructor and filled from the
                        // buffer.
                        value = valuesClass.newInstance();
                        if (value instanceof Marshallable) {
                            ((Marshallable)value).unmarshall(buffer);
                        } else {
                            // A value class that is not Marshallable throws IllegalStateException,
                            // an unchecked exception that is not converted to InvalidProtocolData
                            // and leaves earlier entries in the map.
                            throw new IllegalStateException(
                                    "unMarshall Map but unknown value type: " + valuesClass.getName());
                        }
                    }

                    // put replaces any value already stored under an equal key, including entries
                    // that were in the map before this call.
                    map.put(key, value);
                } catch (InstantiationException ee) {
                    ee.printStackTrace();
                } catch (IllegalAccessException ee) {
                    ee.printStackTrace();
                }
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Adds 4 for the count to the size of each key and value, both judged by runtime type.
     * Example: {1: "ab"} with an Integer key gives 4 + 4 + (2 + 2) = 12, and a null map gives 4.
     */
    public static <K, T> int calcMarshallSize(Map<K, T> map) {
        int size = 4;
        if (map != null) {
            for (Map.Entry<K, T> entry: map.entrySet()) {
                K k = entry.getKey();
                // The key types sized here are Short, Integer, byte[] and String; any other key, a
                // Long key included, throws IllegalStateException at the line below.
                if (k instanceof Short) {
                    size += 2;
                } else if (k instanceof Integer) {
                    size += 4;
                } else if (k instanceof byte[]) {
                    size += calcMarshallSize((byte[])k);
                } else if (k instanceof String) {
                    size += calcMarshallSize((String)k);
                } else {
                    // A null key also reaches this branch and throws NullPointerException from
                    // getClass instead of the IllegalStateException.
                    throw new IllegalStateException("calcMarshallSize Map but unknown key type: " +
                            k.getClass().getName());
                }

                T v = entry.getValue();
                // Values are sized by runtime type: Integer and Float 4, Short 2, Long and Double
                // 8, Marshallable by its own size, and String or byte[] with their 2-byte prefix.
                if (v instanceof Integer) {
                    size += 4;
                } else if (v instanceof Short) {
                    size += 2;
                } else if (v instanceof Long) {
                    size += 8;
                } else if (v instanceof Marshallable) {
                    size += ((Marshallable)v).size();
                } else if (v instanceof String) {
                    size += calcMarshallSize((String)v);
                } else if (v instanceof byte[]) {
                    size += calcMarshallSize((byte[])v);
                } else if (v instanceof Double) {
                    size += 8;
                } else if (v instanceof Float) {
                    size += 4;
                } else {
                    throw new IllegalStateException("calcMarshallSize Map but unknown value type: " +
                            v.getClass().getName());
                }
            }
        }
        return size;
    }

    /**
     * Reads a 2-byte length and that many bytes, and decodes them with the platform default
     * charset, matching marshall(ByteBuffer, String). Example: prefix 3 then bytes for "abc"
     * returns "abc" and moves the position five bytes on.
     */
    public static String unMarshallShortString(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            short len = buffer.getShort();
            // A negative length is rejected the same way as in unMarshallByteArray, with the
            // resource id's digits as the message.
            if (len < 0) {
                throw new InvalidProtocolData(String.valueOf(R.string.byte_buffer_too_short));
            } else if (len > 0) {
                byte[] raw = new byte[len];
                buffer.get(raw);
                // The bytes are decoded without validating them, so malformed input does not throw
                // here; the charset substitutes replacement characters instead.
                return new String(raw);
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
        // Reached only for a zero length, so an empty or null string from the writer reads back as
        // null.
        return null;
    }

    /**
     * Returns the name of the public numeric constant whose value equals uri, for logging. Release
     * builds skip reflection and always return a fixed text. Other builds fill sUri2Name on the
     * first call and reuse it afterwards, and an unknown value returns a "not found" text with the
     * number appended instead of null.
     */
    public static String getNameByUri(int uri){
        // The release check comes before the cache test, so release builds never build the map and
        // every call returns the same fixed text.
        if (YYDebug.RELEASE_VERSION) {
            return "release version. not do reflect";
        }
        // The map is built only while the field is null; it is filled through a local reference
        // and then kept, so later calls just look up.
        if (sUri2Name == null) {
            sUri2Name = new HashMap<>(100);
            Class<IProtoHelper> clazz = IProtoHelper.class;
            // getFields returns only public fields, here the constants and the two public sets,
            // and gives them in no particular order.
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                try {
                    // For a static field the object argument of getInt is ignored. Short fields
                    // widen to int, and fields that cannot be read as an int, such as the
                    // SparseBooleanArray sets, throw and are skipped by the empty catch. When
                    // values repeat, the last field put keeps the name.
                    sUri2Name.put(field.getInt(clazz), field.getName());
                } catch (Exception ignored) {
                }
            }
        }
        // The int argument is boxed to Integer for the lookup, matching the boxed keys stored in
        // the map.
        String name = sUri2Name.get(uri);
        if (name != null) {
            return name;
        } else {
            // Example: an unregistered uri 42 returns "not found with uri:42".
            return "not found with uri:" + uri;
        }
    }

    /**
     * Moves a fake URI up by a fixed 1000 so it gets its own value. Example:
     * FAKE_URI_FIRST_AUDIO_PLAY (109) becomes 1109, and FAKE_URI_STAT_SENDER (161) becomes 1161.
     * Any int input is accepted, with no range check.
     */
    public static int convertMediaFakeUri(int fakeUri) {
        return fakeUri + 1000;
    }
}
