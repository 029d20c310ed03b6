/*
 * Declares the typed view references for the debug_activity layout and the static factories that
 * inflate or bind it. Each factory ends in the data binding library's inflateInternal or bind call
 * with R.layout.debug_activity, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.yy.huanju.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.yy.huanju.R;

public abstract class DebugActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStartTrace;

  @NonNull
  public final Button btnStopTrace;

  @NonNull
  public final Button btnTestCrash;

  @NonNull
  public final EditText etWebLink;

  @NonNull
  public final LinearLayout llDebugConsole;

  @NonNull
  public final TextView tvAppHashKey;

  @NonNull
  public final TextView tvAuthToken;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvCookie;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvPushToken;

  @NonNull
  public final TextView tvPushType;

  @NonNull
  public final TextView tvUid;

  /**
   * Stores the fourteen views handed in by the generated subclass; _localFieldCount goes to
   * ViewDataBinding unchanged, and no view is checked for null here.
   */
  protected DebugActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStartTrace, Button btnStopTrace, Button btnTestCrash, EditText etWebLink,
      LinearLayout llDebugConsole, TextView tvAppHashKey, TextView tvAuthToken, TextView tvChannel,
      TextView tvCookie, TextView tvDeviceId, TextView tvDone, TextView tvPushToken,
      TextView tvPushType, TextView tvUid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartTrace = btnStartTrace;
    this.btnStopTrace = btnStopTrace;
    this.btnTestCrash = btnTestCrash;
    this.etWebLink = etWebLink;
    this.llDebugConsole = llDebugConsole;
    this.tvAppHashKey = tvAppHashKey;
    this.tvAuthToken = tvAuthToken;
    this.tvChannel = tvChannel;
    this.tvCookie = tvCookie;
    this.tvDeviceId = tvDeviceId;
    this.tvDone = tvDone;
    this.tvPushToken = tvPushToken;
    this.tvPushType = tvPushType;
    this.tvUid = tvUid;
  }

  /**
   * Inflates into root; when attachToRoot is false, root only supplies layout parameters,
   * following LayoutInflater's rules.
   */
  public static DebugActivityBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component as an untyped Object.
   */
  @Deprecated
  public static DebugActivityBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<DebugActivityBinding>inflateInternal(inflater, R.layout.debug_activity, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root gets no parent layout
   * parameters.
   */
  public static DebugActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DebugActivityBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<DebugActivityBinding>inflateInternal(inflater, R.layout.debug_activity, null, false, component);
  }

  /**
   * Binds to an already inflated debug_activity view instead of inflating a new one.
   */
  public static DebugActivityBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DebugActivityBinding bind(View view, Object component) {
    // The library result is cast to this type, so the view has to come from
    // R.layout.debug_activity.
    return (DebugActivityBinding)bind(component, view, R.layout.debug_activity);
  }
}
