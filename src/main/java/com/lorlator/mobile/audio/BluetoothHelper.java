/*
 * Tracks Bluetooth headset and A2DP connections and drives the SCO audio link for a headset
 * through AudioManager. The constructor asks the adapter for HEADSET and A2DP profile proxies,
 * which arrive later through listener callbacks. It also registers a receiver whose broadcasts
 * keep mScoState current. startSco and stopSco need the headset proxy to have arrived, and
 * startSco decides success by reading mScoState after waiting. release unregisters the receiver,
 * closes the proxies and sets mReleased, which makes a startSco still sleeping on another thread
 * return false.
 */
package com.lorlator.mobile.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public final class BluetoothHelper {

    public final static String TAG = "AudioDeviceManager";

    Context mContext = null;

    BluetoothAdapter mBluetoothAdapter = null;
    BluetoothProfile mHeadset = null;
    BluetoothProfile mA2dp = null;

    AudioManager mAudioManager = null;

    /**
     * Volatile because release may run on one thread while startSco sleeps on another, and
     * startSco reads it after each wait.
     */
    volatile boolean mReleased = false;

    /**
     * Marks that no SCO broadcast has been seen yet; ScoStateToString names -3 as Unregistered.
     */
    private final int mUnregistered = -3;
    /**
     * Starts at -3 and is written only by ScoReceiver, so it stays -3 until the first SCO
     * broadcast arrives.
     */
    volatile int mScoState = mUnregistered;

    public BluetoothHelper(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        if (mBluetoothAdapter != null) {
            // Proxy delivery is asynchronous. Until onServiceConnected runs, mHeadset is null, and
            // startSco, stopSco and getHeadsetName behave as if no headset exists.
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.HEADSET) {
                        mHeadset = proxy;

                        List<BluetoothDevice> btDevList = mHeadset.getConnectedDevices();
                        if (btDevList.isEmpty()) {
                            Log.e(TAG, "btDevList is empty!");
                        }
                        for (BluetoothDevice dev : btDevList) {
                            new StringBuilder("connected dev name:").append(dev.getName());
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    new StringBuilder("HEADSET service disconnected:").append(profile);
                    if (profile == BluetoothProfile.HEADSET) {
                        mHeadset = null;
                    }
               }
            }, BluetoothProfile.HEADSET);
            
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        mA2dp = proxy;

                        List<BluetoothDevice> btDevList = mA2dp.getConnectedDevices();
                        if (btDevList.isEmpty()) {
                            Log.e(TAG, "btDevList is empty!");
                        }
                        for (BluetoothDevice dev : btDevList) {
                            new StringBuilder("connected dev name:").append(dev.getName());
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    new StringBuilder("A2DP service disconnected:").append(profile);
                    if (profile == BluetoothProfile.A2DP) {
                        mA2dp = null;
                    }
                }
            }, BluetoothProfile.A2DP);
        }
        
        // Runs whether or not an adapter exists, so mScoState can change even on a device with no
        // Bluetooth adapter.
        registerScoReceiver();
        
    }
    
    /**
     * Asks the adapter rather than the proxy, so this can be true before the HEADSET proxy has
     * connected and while mHeadset is still null.
     */
    public final boolean isHeadsetConnected() {
        return (mBluetoothAdapter != null) &&
            (BluetoothProfile.STATE_CONNECTED == 
            mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
    }
    
    public final boolean isA2dpConnected() {
        return (mBluetoothAdapter != null) &&
            (BluetoothProfile.STATE_CONNECTED == 
            mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP));
    }

    /**
     * Returns the name of the last device in the proxy's connected list. When the proxy has not
     * connected or no device is connected, it returns an empty string.
     */
    public final String getHeadsetName() {
        String result = "";
        if (mHeadset != null) {
            final List<BluetoothDevice> devices = mHeadset.getConnectedDevices();
            if (devices.size() > 1) {
                Log.w(TAG, "more than one bt headset connected!, returning the last one");
            }
            for (final BluetoothDevice dev : devices) {
                new StringBuilder("headset device:").append(dev.getName());
                result = dev.getName();
            }
        }
        return result;
    }
    
    private String getA2dpName() {
        String result = "";
        if (mA2dp != null) {
            final List<BluetoothDevice> devices = mA2dp.getConnectedDevices();
            if (devices.size() > 1) {
                Log.w(TAG, "more than one bt a2dp connected!, returning the last one");
            }
            for (final BluetoothDevice dev : devices) {
                new StringBuilder("a2dp device:").append(dev.getName());
                result = dev.getName();
            }
        }
        return result;
    }

    /**
     * Mirrors each SCO state broadcast into mScoState, keeping only the four AudioManager states.
     */
    final class ScoReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            new StringBuilder("BluetoothSco broadcast received, state = ")
                    .append(ScoStateToString(state));
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                mScoState = AudioManager.SCO_AUDIO_STATE_CONNECTED;
                return;
            }
            // CONNECTING is recognised only on API 14 and later; on older levels that value falls
            // through to ERROR.
            if (Build.VERSION.SDK_INT >= 14) {
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                    mScoState = AudioManager.SCO_AUDIO_STATE_CONNECTING;
                    return;
                }
            }
            if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                mScoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
                return;
            }
            // Any value not matched above, including -1 from a missing extra, is recorded as
            // ERROR.
            mScoState = AudioManager.SCO_AUDIO_STATE_ERROR;
            return;
        }
    }

    ScoReceiver mScoReceiver = new ScoReceiver();

    /**
     * registerReceiver returns the current sticky broadcast if there is one. The result is
     * therefore the last SCO state, or -1 when that intent lacks the extra, or -3 when no intent
     * came back or registration threw.
     */
    private int registerScoReceiver() {
        if (mContext == null) {
            return mUnregistered;
        }
        int state = mUnregistered;
        try {
            Intent intent = mContext.registerReceiver(mScoReceiver, new IntentFilter(
                    AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            if (intent != null) {
                state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            }
        } catch (Exception e) {
            Log.e(TAG, "registerBluetoothReceiver error");
        }
        return state;
    }

    private void unregisterScoReceiver() {
        if (mContext != null) {
            mContext.unregisterReceiver(mScoReceiver);
        }
    }


    /**
     * Blocks the calling thread for about two seconds, or four when SCO is already connected. The
     * receiver is registered without a handler, so it runs on the main thread; calling this on the
     * main thread keeps mScoState from changing during the sleep. Returns true only if mScoState
     * reads CONNECTED after the wait, and then turns SCO routing on.
     */
    public final boolean startSco() {
        final AudioManager audioManager = mAudioManager;
        if ((mHeadset == null) || (audioManager == null)) {
            return false;
        }

        // An existing link is torn down and started again rather than reused, with a two second
        // pause after each step so the broadcasts can update mScoState.
        if (mScoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            // if already connected, then terminate it and wait for 2s
            try {
                audioManager.stopBluetoothSco();
            } catch (Exception e) {
                Log.wtf(TAG, "Bluetooth sco caught an unexcepted error. " + e);
            }
            try {
                // An interrupt only cuts the wait short; the method goes on and checks state
                // early.
                Thread.sleep(2000);
            } catch (InterruptedException ie) {}

            // if released, return false directly
            if (mReleased)
                return false;

            // then try to restart sco
            try {
                audioManager.startBluetoothSco();
            } catch (Exception e) {
                Log.wtf(TAG, "Bluetooth sco caught an unexcepted error. " + e);
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {}

            if (mReleased)
                return false;

            // check sco status
            if (mScoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                audioManager.setBluetoothScoOn(true);
                return true;
            } else {
                return false;
            }
        }

        try {
            audioManager.startBluetoothSco();
        } catch (Exception e) {
            Log.wtf(TAG, "Bluetooth sco caught an unexcepted error. " + e);
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ie) {}

        // release may have run during the sleep, and returning here stops the method from going on
        // after the helper was released.
        if (mReleased)
            return false;

        if (mScoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            audioManager.setBluetoothScoOn(true);
            return true;
        }

        return false;
    }

    /**
     * Returns true once the stop requests are issued. It does not wait for the DISCONNECTED
     * broadcast, so mScoState may still read CONNECTED right after.
     */
    public final boolean stopSco() {
        if ((mHeadset == null) || (mAudioManager == null)) {
            return false;
        }
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
        return true;
    }

    public final void release() {
        // Must run before mContext is cleared, because unregisterScoReceiver does nothing when
        // mContext is null. A second release call finds mContext null and skips unregistering.
        unregisterScoReceiver();
        mContext = null;
        mAudioManager = null;
        if (mBluetoothAdapter != null) {
            if (mHeadset != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            }
            if (mA2dp != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            }
        }
        mBluetoothAdapter = null;
        mHeadset = null;
        mA2dp = null;
        // Set last, after every handle is cleared; a sleeping startSco sees it on waking and
        // returns false.
        mReleased = true;
    }

    public final boolean isScoConnected() {
        return mScoState == AudioManager.SCO_AUDIO_STATE_CONNECTED;
    }
    
    /**
     * Holds one of AudioManager's SCO_AUDIO_STATE constants, or -3 before any broadcast.
     */
    public final int getScoState() {
        return mScoState;
    }

    /**
     * Maps a state to a readable label; -3 is matched as a literal because it equals
     * mUnregistered.
     */
    private static String ScoStateToString(int state) {
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                return "CONNECTED";
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                return "CONNECTING";
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                return "DISCONNECTED";
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                return "ERROR";
            case -3:
                return "Unregistered";
            default:
                return "Unknown";
        }
    }
}
