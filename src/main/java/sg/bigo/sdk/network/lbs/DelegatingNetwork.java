/*
 * Implements the whole AccountService interface by forwarding every call, with its arguments
 * unchanged, to one wrapped AccountService and returning that service's result as is. It adds no
 * state, checks, threading or defaults of its own, so timeouts, retries, encryption and callback
 * delivery are entirely the delegate's behaviour. Every method is final, so a subclass can add
 * members but cannot change the forwarding. The constructor is package-private, so only classes in
 * this package can extend it.
 */
package sg.bigo.sdk.network.lbs;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.alert.EventListener;

public abstract class DelegatingNetwork implements AccountService {
    /**
     * Set once at construction and never reassigned. It is not checked for null, so a null
     * delegate fails with NullPointerException on the first forwarded call rather than here.
     */
    protected final AccountService delegate;

    /**
     * Subclasses in this package choose the concrete service and pass it up, as LbsNetwork does
     * with its LbsManager.
     */
    DelegatingNetwork(AccountService delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void logout() {
        this.delegate.logout();
    }

    @Override
    public final void setLbsAddresses(ArrayList<InetSocketAddress> lbsAddresses) {
        // Hands over the caller's list object itself without copying it here.
        this.delegate.setLbsAddresses(lbsAddresses);
    }

    /**
     * Each sendMessage overload maps to the matching delegate overload. The form without a flag
     * fills in no flag here, so its default is whatever the delegate uses.
     */
    @Override
    public final boolean sendMessage(ProtoMessage msg) {
        return this.delegate.sendMessage(msg);
    }

    @Override
    public final boolean sendMessage(ProtoMessage msg, int flag) {
        return this.delegate.sendMessage(msg, flag);
    }

    @Override
    public final boolean getAudioAuthCode(String did, long phoneNum, AccountResultListener l) {
        return this.delegate.getAudioAuthCode(did, phoneNum, l);
    }

    /**
     * Connection state is read live from the delegate on each call and never cached here, so two
     * calls can disagree if the delegate's state changes between them.
     */
    @Override
    public final boolean isConnecting() {
        return this.delegate.isConnecting();
    }

    /**
     * This class keeps no record of registered push callbacks; matching each registration with its
     * removal is left to the caller and the delegate.
     */
    @Override
    public final <E extends ProtoMessage> void registerPushCallback(PushCallBack<E> callback) {
        this.delegate.registerPushCallback(callback);
    }

    @Override
    public final <E extends ProtoMessage> void unregisterPushCallback(PushCallBack<E> callback) {
        this.delegate.unregisterPushCallback(callback);
    }

    @Override
    public final boolean queryAccount(String did, long uid, int uti, AccountResultListener l) {
        return this.delegate.queryAccount(did, uid, uti, l);
    }

    @Override
    public final boolean sendFeedback(String did, long uid, int otype, byte status, boolean retry, boolean payload, int txnid, AccountResultListener l) {
        return this.delegate.sendFeedback(did, uid, otype, status, retry, payload, txnid, l);
    }

    /**
     * Each sendRequest overload, here and below, forwards to the delegate overload with the same
     * parameters instead of funnelling into one full form. The delegate therefore chooses the
     * defaults for timeout, retry count and encryption in the shorter forms, and editing one
     * overload here affects only that form.
     */
    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback) {
        this.delegate.sendRequest(msg, callback);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeoutS, int maxTimes) {
        this.delegate.sendRequest(msg, callback, timeoutS, maxTimes);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeoutS, int maxTimes, boolean encrypt, boolean encrypted) {
        this.delegate.sendRequest(msg, callback, timeoutS, maxTimes, encrypt, encrypted);
    }

    @Override
    public final boolean unbindAccount(String did, long uid, int uti, AccountResultListener l) {
        return this.delegate.unbindAccount(did, uid, uti, l);
    }

    @Override
    public final boolean updateProfile(String did, long uid, int otype, byte appIdx, AccountResultListener l) {
        return this.delegate.updateProfile(did, uid, otype, appIdx, l);
    }

    @Override
    public final boolean deleteAccount(String did, long uid, AccountResultListener l) {
        return this.delegate.deleteAccount(did, uid, l);
    }

    @Override
    public final boolean requestSmsCode(String did, int t, AccountResultListener l) {
        return this.delegate.requestSmsCode(did, t, l);
    }

    @Override
    public final boolean checkAccount(String did, String ids, int type, int curr, AccountResultListener l) {
        return this.delegate.checkAccount(did, ids, type, curr, l);
    }

    @Override
    public final boolean verifyIdentity(String did, String idstr, int type, String fpid, AccountResultListener l) {
        return this.delegate.verifyIdentity(did, idstr, type, fpid, l);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeoutS) {
        this.delegate.sendRequest(msg, callback, timeoutS);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeoutS, int maxTimes, int snaps) {
        this.delegate.sendRequest(msg, callback, timeoutS, maxTimes, snaps);
    }

    @Override
    public final boolean queryAccountByName(String did, String name, AccountResultListener l) {
        return this.delegate.queryAccountByName(did, name, l);
    }

    @Override
    public final boolean checkStatus(String did, long uid, int otype, AccountResultListener l) {
        return this.delegate.checkStatus(did, uid, otype, l);
    }

    @Override
    public final boolean bindAccount(String did, long uid, int otype, byte appIdx, AccountResultListener l) {
        return this.delegate.bindAccount(did, uid, otype, appIdx, l);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, boolean isolated) {
        this.delegate.sendRequest(msg, callback, isolated);
    }

    /**
     * The raw form sends an already encoded buffer under a sequence number chosen by the caller.
     * The same buffer object is passed on, so the delegate sees its position and limit as they
     * stand at call time.
     */
    @Override
    public final <E extends ProtoMessage> void sendRawRequest(ByteBuffer buffer, int seq, RequestCallback<E> callback, int sendMode, int timeoutS, int maxTimes, boolean encrypt, boolean encrypted) {
        this.delegate.sendRawRequest(buffer, seq, callback, sendMode, timeoutS, maxTimes, encrypt, encrypted);
    }

    @Override
    public final boolean updateProfileFlag(String did, long uid, int otype, byte appIdx, boolean alive, AccountResultListener l) {
        return this.delegate.updateProfileFlag(did, uid, otype, appIdx, alive, l);
    }

    @Override
    public final boolean bindPhone(String did, int otype, String phone, byte appVer, AccountResultListener l) {
        return this.delegate.bindPhone(did, otype, phone, appVer, l);
    }

    @Override
    public final boolean verifyCode(String did, int otype, int code, String stoken, AccountResultListener l) {
        return this.delegate.verifyCode(did, otype, code, stoken, l);
    }

    @Override
    public final boolean sendEncrypted(String did, long uid, byte[] message, boolean encrypt, AccountResultListener l) {
        return this.delegate.sendEncrypted(did, uid, message, encrypt, l);
    }

    /**
     * Both remove methods only pass their int keys through; the delegate alone decides what they
     * remove.
     */
    @Override
    public final void removeSendWithSeq(int key, int value) {
        this.delegate.removeSendWithSeq(key, value);
    }

    @Override
    public final void removeSendWithoutSeq(int src) {
        this.delegate.removeSendWithoutSeq(src);
    }

    @Override
    public final boolean uploadToken(String did, long uid, byte[] data1, String data2, int code, AccountResultListener l) {
        return this.delegate.uploadToken(did, uid, data1, data2, code, l);
    }

    @Override
    public final boolean fetchAccount(String did, long uid, AccountResultListener l) {
        return this.delegate.fetchAccount(did, uid, l);
    }

    @Override
    public final boolean getAccount(String did, AccountResultListener l) {
        return this.delegate.getAccount(did, l);
    }

    @Override
    public final boolean loadAccountData(String did, byte[] key, String secret, int uri, AccountResultListener l) {
        return this.delegate.loadAccountData(did, key, secret, uri, l);
    }

    /**
     * The tag and URL list are passed on untouched; this class neither stores nor checks them.
     */
    @Override
    public final void saveLbsIpUrls(short tag, ArrayList<String> urlips) {
        this.delegate.saveLbsIpUrls(tag, urlips);
    }

    @Override
    public final boolean resetPassword(String did, String phone, String ispvs, AccountResultListener l) {
        return this.delegate.resetPassword(did, phone, ispvs, l);
    }

    @Override
    public final boolean changePassword(String did, String oldPass, String newPass, byte payload, AccountResultListener l) {
        return this.delegate.changePassword(did, oldPass, newPass, payload, l);
    }

    @Override
    public final boolean submitVerification(String did, String flag, String dada, short feedback, int txnid, AccountResultListener l) {
        return this.delegate.submitVerification(did, flag, dada, feedback, txnid, l);
    }

    @Override
    public final boolean loginWithSecret(String did, int txnid, byte[] size, byte code, AccountResultListener l) {
        return this.delegate.loginWithSecret(did, txnid, size, code, l);
    }

    @Override
    public final boolean setAccountState(String did, String idstr, int stype, long vtime, boolean ttl, AccountResultListener l) {
        return this.delegate.setAccountState(did, idstr, stype, vtime, ttl, l);
    }

    @Override
    public final boolean updateAccountState(String did, String uid, int tag, long vt, boolean state, AccountResultListener l) {
        return this.delegate.updateAccountState(did, uid, tag, vt, state, l);
    }

    @Override
    public final boolean batchUpdate(String did, String urls, List<String> urls2, List<Long> list, AccountResultListener l) {
        return this.delegate.batchUpdate(did, urls, urls2, list, l);
    }

    @Override
    public final boolean queryAccounts(String did, List<String> uuids, AccountResultListener l) {
        return this.delegate.queryAccounts(did, uuids, l);
    }

    @Override
    public final boolean removeAccounts(String did, List<String> uids, AccountResultListener l) {
        return this.delegate.removeAccounts(did, uids, l);
    }

    @Override
    public final boolean cancelRequest(String did, AccountResultListener listener) {
        return this.delegate.cancelRequest(did, listener);
    }

    @Override
    public final boolean signRequest(String did, long uid, byte[] secret, boolean authorize, byte role, AccountResultListener l) {
        return this.delegate.signRequest(did, uid, secret, authorize, role, l);
    }

    /**
     * As with setLbsAddresses, the caller's list object is forwarded without copying here.
     */
    @Override
    public final void setBackupLbsAddresses(short tag, ArrayList<InetSocketAddress> addrs) {
        this.delegate.setBackupLbsAddresses(tag, addrs);
    }

    @Override
    public final void registerAccount(String did, int txnid, String epas, long ts, byte[] data, byte[] key, byte[] icon, byte ver, AccountResultListener l) {
        this.delegate.registerAccount(did, txnid, epas, ts, data, key, icon, ver, l);
    }

    @Override
    public final <E extends ProtoMessage> boolean sendRequestWithCallback(String did, ProtoMessage msg, RequestCallback<E> callback) {
        return this.delegate.sendRequestWithCallback(did, msg, callback);
    }

    @Override
    public final boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public final boolean createAccountRecord(String did, long uid, String dev, String auth, boolean send, String conn, String[] data, String[] data2, String cred, AccountResultListener l) {
        return this.delegate.createAccountRecord(did, uid, dev, auth, send, conn, data, data2, cred, l);
    }

    /**
     * User id and platform come from the delegate on every call; nothing is cached, so they track
     * the delegate's current account state.
     */
    @Override
    public final int getUserId() {
        return this.delegate.getUserId();
    }

    @Override
    public final int getPlatform() {
        return this.delegate.getPlatform();
    }

    /**
     * Draws from the delegate's own sequence, so ids taken through this wrapper and ids taken from
     * the delegate directly never come from separate counters.
     */
    @Override
    public final int nextSeqId() {
        return this.delegate.nextSeqId();
    }

    @Override
    public final void setStatListener(EventListener monitor) {
        // The listener is not kept here, so replacing it later must also go through the delegate.
        this.delegate.setStatListener(monitor);
    }
}
