/*
 * Keeps the JavaScript observers subscribed to one named handler and moves the handler between
 * active and inactive states. Adds, removes, attach, detach and notifications are all posted
 * through RunUtils.runOnUiThread, so the maps and flags change inside that runnable. The handler
 * becomes active only while it is attached and holds at least one observer. Subclasses react in
 * onActive and onInactive, for example by starting or stopping a listener. notifyResolve and
 * notifyReject fan one result out to every registered observer.
 */
package sg.bigo.web.jsbridge.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sg.bigo.common.RunUtils;

public abstract class BaseJsHandler implements JsHandler {

    private boolean mActive;
    private boolean mAttached;
    /**
     * Observers keyed by callback id; a second add with the same id replaces the earlier observer.
     */
    private Map<String, JsObserver> mObservers = new HashMap<>();
    /**
     * Request params mapped to the observer that sent them; removeObserver drops these entries by
     * matching the observer instance.
     */
    protected Map<JSONObject, JsObserver> mParams = new HashMap<>();

    /**
     * The puts and the activation check run inside RunUtils.runOnUiThread, so observers are counted only
     * once that runnable has executed.
     */
    void addObserver(JSONObject data, String callbackId, JsObserver callback){
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                mParams.put(data, callback);
                mObservers.put(callbackId, callback);
                tryActive();
            }
        });
    }

    /**
     * Reads mObservers directly, without RunUtils.runOnUiThread, so it may not yet reflect an add or remove
     * that is still queued.
     */
    boolean contains(String callbackId){
        return mObservers.containsKey(callbackId);
    }

    void removeObserver(String callbackId){
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                JsObserver jsObserver = mObservers.remove(callbackId);
                // Keys are gathered first and removed afterwards, because removing from a HashMap
                // while walking its entrySet in a for-each loop throws
                // ConcurrentModificationException.
                ArrayList<JSONObject> jsonObjects = new ArrayList<>();
                for (Map.Entry<JSONObject, JsObserver> entry : mParams.entrySet()) {
                    if(entry.getValue() == jsObserver){
                        jsonObjects.add(entry.getKey());
                    }
                }

                for (JSONObject jsonObject : jsonObjects) {
                    mParams.remove(jsonObject);
                }
                tryInActive();
            }
        });
    }

    final void onAttach(){
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                mAttached = true;
                tryActive();
            }
        });
    }

    final void onDetach(){
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                mAttached = false;
                tryInActive();
            }
        });
    }

    @Override
    public final void notifyResolve(JSONObject data) {
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Collection<JsObserver> values = mObservers.values();
                for (JsObserver value : values) {
                    value.onResolve(data);
                }
            }
        });
    }

    @Override
    public final void notifyReject(JsResponse error) {
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Collection<JsObserver> values = mObservers.values();
                for (JsObserver value : values) {
                    value.onReject(error);
                }
            }
        });
    }

    private void tryActive(){
        // mActive stops onActive from firing twice. For example, onAttach with no observers does
        // nothing, and the first addObserver after it triggers onActive.
        if(!mActive && mAttached && mObservers.isEmpty() == false){
            mActive = true;
            onActive();
        }
    }

    private void tryInActive(){
        // Losing attachment or losing the last observer each deactivates, so removing the final
        // observer calls onInactive once.
        if(mActive && (!mAttached || mObservers.isEmpty())){
            mActive = false;
            onInactive();
        }
    }

    protected boolean isActive(){
        return mActive;
    }
}
