/*
 * Process-wide hub that relays image-choice and publish events to registered listeners and holds
 * the Configuration they act on. Each notify method posts a Runnable to the main looper, so
 * listeners are always called on the main thread, after the current task, even when the notify
 * call is made from the main thread. The runnable reads listeners and configuration when it runs,
 * not when it is posted, so changes made in between are what listeners see. release clears and
 * nulls the list and resets instance, so any later use should go through a new getInstance call.
 */
package com.drarario.daily.logic.camera;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

public class PublishNotifier {

	public static final String TAG = PublishNotifier.class.getSimpleName();

    /**
     * Public and volatile for the double-checked locking; release sets it back to null.
     */
    public static volatile PublishNotifier instance = null;

    public static PublishNotifier getInstance() {
        if (null == instance) {
            synchronized (PublishNotifier.class) {
                if (null == instance) {
                    instance = new PublishNotifier();
                }
            }
        }
        return instance;
    }

    private PublishNotifier() {}

    /**
     * Passed to listeners and logged by every publish notification at the moment its runnable
     * executes.
     */
    public Configuration configuration;
    public ArrayList<PublishListener> listeners = new ArrayList<>();

    /**
     * After this runs, listeners is null on this object: addListener and removeListener would
     * throw, while pending runnables skip delivery through their null check.
     */
    public final void release() {
        if (null != listeners) {
            listeners.clear();
            listeners = null;
        }

        setConfiguration((Configuration) null);

        if (null != instance) {
            instance = null;
        }
    }

    /**
     * Logs the new value every time, including null.
     */
    public final void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        logConfiguration(this.configuration);
    }

    public final Configuration getConfiguration() {
        return configuration;
    }

    public static Configuration.Builder newConfigurationBuilder() {
        return new Configuration.Builder();
    }

	/**
	 * The names are compared without regard to case, so "Home" matches "home". A null
	 * configuration, an empty uiname or an empty target gives false.
	 */
	public static boolean isTargetUi(Configuration configuration, String uiname) {
        if(null != configuration
                && !TextUtils.isEmpty(uiname)
                && !TextUtils.isEmpty(configuration.getTargetUIBack())
                && uiname.equalsIgnoreCase(configuration.getTargetUIBack())) {
            return true;
        }
        return false;
    }

	public static interface PublishListener {
        /** 标记用户取消选择 */
        public void onChooseCancelled();
        /** 标记用户已完成选择 */
        public void onImageChooseFinished();
        /** 标记发布请求 */
        public void onPublishRequest(Configuration configuration);
        /** 标记发布失败 */
        public void onPublishFailed(String msg, Configuration configuration);
        /** 标记发布完成 */
        public void onPublishFinished(Configuration configuration);
    }
	
	/**
	 * 监听器注册
	 * 
	 * @param listener
	 */
	public final void addListener(PublishListener listener) {
		// Duplicates are filtered with contains, which relies on the listener's equals.
		if (listener != null && !listeners.contains(listener)) {
			Logger.debug(TAG, "registerOnAlbumChooserFinishListener -> " + listener.getClass().getName());

			listeners.add(listener);
		}
	}

	/**
	 * 监听器解注册
	 * 
	 * @param listener
	 */
	public final void removeListener(PublishListener listener) {
		if (listener != null && listeners.contains(listener)) {
			Logger.debug(TAG, "unRegisterOnAlbumChooserFinishListener -> " + listener.getClass().getName());

			listeners.remove(listener);
		}
	}

	public final void notifyImageChooseFinished() {
        // A new Handler is bound to the main looper for each call; the loop walks the live
        // ArrayList, so listeners must not add or remove entries from inside a callback, or the
        // for-each throws ConcurrentModificationException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
            public final void run() {

				if (null != listeners) {
					for (PublishListener listener : listeners) {
						Logger.debug(TAG, "listener.onImageChooseFinished -> " + listener.getClass().getName());
						listener.getClass().getName();
						listener.onImageChooseFinished();
					}
				}
			}
		});

	}

	public final void notifyPublishRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
            public final void run() {

				if (null != listeners) {
					Logger.debug(TAG, "notifyOnPublishRequest -> " + listeners.size());
					for (PublishListener listener : listeners) {
						Logger.debug(TAG, "listener.onPublishRequest -> " + listener.getClass().getName());
						listener.getClass().getName();
						listener.onPublishRequest(configuration);
					}
				}
				logConfiguration(configuration);
			}
		});
	}

	public final void notifyPublishFailed(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
            public final void run() {

				if (null != listeners) {
					// A null or empty msg is passed on as "" so listeners never receive null.
					String aMsg = msg;
					if (TextUtils.isEmpty(msg)) {
						aMsg = "";
					}
					Logger.debug(TAG, "notifyOnPublishFaild -> " + listeners.size());
					for (PublishListener listener : listeners) {
						Logger.debug(TAG, "listener.notifyOnPublishFaild -> " + listener.getClass().getName());
						listener.getClass().getName();
						listener.onPublishFailed(aMsg, configuration);
					}
				}
				logConfiguration(configuration);
            }
        });
    }

	public final void notifyPublishFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
            public final void run() {

				if (null != listeners) {
					Logger.debug(TAG, "notifyOnPublishFinished -> " + listeners.size());
					for (PublishListener listener : listeners) {
						Logger.debug(TAG, "listener.onPublishFinished -> " + listener.getClass().getName());
						listener.getClass().getName();
						listener.onPublishFinished(configuration);
					}
				}
				logConfiguration(configuration);
            }
        });

	}

    /**
     * Every message is written at error level with the same prefix, whichever notification
     * triggers it.
     */
    private static void logConfiguration(Configuration configuration) {
        if(null != configuration) {
            Logger.error(TAG, "notifyOnPublishFinished -> " + configuration.toString());
        } else {
            Logger.error(TAG, "notifyOnPublishFinished -> mConfiguration is NULL");
        }
    }
}
