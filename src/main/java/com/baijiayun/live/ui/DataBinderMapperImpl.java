/*
 * Maps layout ids and view tags to binding objects for this module's one bound layout, and passes
 * everything else to the mappers listed as dependencies. A layout id is first turned into a local
 * number through INTERNAL_LAYOUT_ID_LOOKUP, and that number picks the switch case. The view's tag
 * must then equal the one tag that layout carries, or an exception is thrown. getLayoutId goes the
 * other way, from tag to layout id, and convertBrIdToString names a bindable id from a fixed
 * table.
 */
package com.baijiayun.live.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mapper of this module: its one data-binding layout, bjy_layout_ppt_menu; the dependencies
 * (the shared room UI's mapper) bind theirs.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local number must be above zero. SparseIntArray.get answers 0 for an id it does not hold,
   * and 0 is read as "not this module's layout".
   */
  private static final int LAYOUT_BJYLAYOUTPPTMENU = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_layout_ppt_menu, LAYOUT_BJYLAYOUTPPTMENU);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    // An unknown layout id gives 0, so the method skips to return null and another mapper can
    // answer.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BJYLAYOUTPPTMENU: {
          // The tag must match exactly. A view from any other layout or variant gets an
          // IllegalArgumentException that names the tag it had.
          if ("layout/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for bjy_layout_ppt_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, and only the first view's tag is
    // checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id outside 0 to 10 returns null, because SparseArray.get does that for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Two mappers are added: the base adapters' mapper, then the shared room UI's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "checkUnique");
      sKeys.put(3, "errorFragment");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "handsupViewModel");
      sKeys.put(6, "loadingFragment");
      sKeys.put(7, "message");
      sKeys.put(8, "pptviewmodel");
      sKeys.put(9, "user");
      sKeys.put(10, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
    }
  }
}
