/*
 * Data binding mapper for this module that owns no layouts of its own. Its layout and flag tables
 * are empty, so it resolves no bindings itself and hands two dependency mappers to the data
 * binding library through collectDependencies. It also maps binding resource ids to names, with 0
 * as _all and 1 as chatVM.
 */
package com.drarario.daily;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppDataBinderMapper extends DataBinderMapper {
  private final static SparseIntArray brIdFlags = new SparseIntArray(0);

  public AppDataBinderMapper() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // brIdFlags starts empty and nothing adds to it, so get returns its default 0 and the tag
    // check below is skipped; null is returned for every layout.
    int lc = brIdFlags.get(layoutId);
    if (lc > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    int lc = brIdFlags.get(layoutId);
    if (lc > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // layoutIds is empty, so every tag yields 0, just as null does.
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : Integer.valueOf(tmpVal);
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 or 1.
    return BrIdHolder.brIdNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new DataBinderMapperImpl());
    result.add(new com.yy.huanju.DataBinderMapperImpl());
    return result;
  }

  static final class BrIdHolder {
    final static SparseArray<String> brIdNames = new SparseArray<String>(3);
    static  {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "chatVM");
    }

    private BrIdHolder() {
    }
  }

  static final class LayoutIdHolder {
    final static HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

    private LayoutIdHolder() {
    }
  }
}
