/*
 * Maps this module's three data-binding layouts to their generated binding classes. A layout
 * resource id is first turned into a small internal index. The root view's tag must then equal the
 * exact layout tag string before the matching binding is built. The two inner tables give the
 * reverse lookups: from tag to layout id, and from binding-variable id to name. Layouts missing
 * from the table yield null.
 */
package com.yy.huanju;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.yy.huanju.databinding.ActivityChatroomBindingImpl;
import com.yy.huanju.databinding.DebugActivityBindingImpl;
import com.yy.huanju.databinding.IncludeChatroomNewBottomBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks
   * a layout this mapper does not own.
   */
  private static final int LAYOUT_ACTIVITYCHATROOM = 1;

  private static final int LAYOUT_DEBUGACTIVITY = 2;

  private static final int LAYOUT_INCLUDECHATROOMNEWBOTTOM = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chatroom, LAYOUT_ACTIVITYCHATROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.debug_activity, LAYOUT_DEBUGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_chatroom_new_bottom, LAYOUT_INCLUDECHATROOMNEWBOTTOM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only owned layouts reach the tag check, so for any other id the view's tag is never read.
    if(localizedLayoutId > 0) {
      // A null tag throws RuntimeException. A tag that is not exactly the expected string throws
      // IllegalArgumentException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHATROOM: {
          if ("layout/activity_chatroom_0".equals(tag)) {
            return new ActivityChatroomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chatroom is invalid. Received: " + tag);
        }
        case  LAYOUT_DEBUGACTIVITY: {
          if ("layout/debug_activity_0".equals(tag)) {
            return new DebugActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for debug_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECHATROOMNEWBOTTOM: {
          if ("layout/include_chatroom_new_bottom_0".equals(tag)) {
            return new IncludeChatroomNewBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_chatroom_new_bottom is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of these layouts has a multi-view binding, so the switch is empty. The method returns
      // null for every input, except that an owned layout whose first view has no tag throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and unknown tags both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one entry: the library mapper for the base adapters.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  static class InnerBrLookup {
    /**
     * The keys mirror the BR constants: 0 for _all and 1 for chatVM.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "chatVM");
    }

    private InnerBrLookup() {
    }
  }

  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_chatroom_0", R.layout.activity_chatroom);
      sKeys.put("layout/debug_activity_0", R.layout.debug_activity);
      sKeys.put("layout/include_chatroom_new_bottom_0", R.layout.include_chatroom_new_bottom);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
