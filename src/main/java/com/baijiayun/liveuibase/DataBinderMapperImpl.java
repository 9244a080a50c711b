/*
 * Maps layout resource ids to the generated data-binding classes of six layouts. getDataBinder
 * first translates a resource id through INTERNAL_LAYOUT_ID_LOOKUP into a local code from 1 to 6.
 * It then builds the binding only if the root view's tag is the exact expected "layout/<name>_0"
 * string. getLayoutId does the reverse, mapping a tag to a resource id through
 * InnerLayoutIdLookup. convertBrIdToString names binding variable ids, and collectDependencies
 * adds the base adapters mapper.
 */
package com.baijiayun.liveuibase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.databinding.BjyPadItemHandsupBindingImpl;
import com.baijiayun.liveuibase.databinding.BjyPadLayoutItemOnlineUserBindingImpl;
import com.baijiayun.liveuibase.databinding.FragmentHandsupListBindingImpl;
import com.baijiayun.liveuibase.databinding.FragmentPadErrorBindingImpl;
import com.baijiayun.liveuibase.databinding.ItemPadChatBindingImpl;
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout does not belong to this table.
   */
  private static final int LAYOUT_BJYPADITEMHANDSUP = 1;

  private static final int LAYOUT_BJYPADLAYOUTITEMONLINEUSER = 2;

  private static final int LAYOUT_FRAGMENTHANDSUPLIST = 3;

  private static final int LAYOUT_FRAGMENTPADERROR = 4;

  private static final int LAYOUT_ITEMPADCHAT = 5;

  private static final int LAYOUT_UIBASEFRAGMENTERROR = 6;

  /**
   * Holds one entry for each of the six layouts, keyed by resource id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_pad_item_handsup, LAYOUT_BJYPADITEMHANDSUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_pad_layout_item_online_user, LAYOUT_BJYPADLAYOUTITEMONLINEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_handsup_list, LAYOUT_FRAGMENTHANDSUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pad_error, LAYOUT_FRAGMENTPADERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_chat, LAYOUT_ITEMPADCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.uibase_fragment_error, LAYOUT_UIBASEFRAGMENTERROR);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    // For example, R.layout.item_pad_chat yields 5 and takes that case; an unknown id yields 0,
    // skips the switch and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is needed because it is the string compared against the expected layout tag below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BJYPADITEMHANDSUP: {
          // Only this exact tag string is accepted; any other non-null tag throws
          // IllegalArgumentException naming the layout and the tag received.
          if ("layout/bjy_pad_item_handsup_0".equals(tag)) {
            return new BjyPadItemHandsupBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for bjy_pad_item_handsup is invalid. Received: " + tag);
        }
        case  LAYOUT_BJYPADLAYOUTITEMONLINEUSER: {
          if ("layout/bjy_pad_layout_item_online_user_0".equals(tag)) {
            return new BjyPadLayoutItemOnlineUserBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for bjy_pad_layout_item_online_user is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHANDSUPLIST: {
          if ("layout/fragment_handsup_list_0".equals(tag)) {
            return new FragmentHandsupListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_handsup_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPADERROR: {
          if ("layout/fragment_pad_error_0".equals(tag)) {
            return new FragmentPadErrorBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pad_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPADCHAT: {
          if ("layout/item_pad_chat_0".equals(tag)) {
            return new ItemPadChatBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_pad_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_UIBASEFRAGMENTERROR: {
          if ("layout/uibase_fragment_error_0".equals(tag)) {
            return new UibaseFragmentErrorBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for uibase_fragment_error is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for resource ids that are not in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Even with a valid tag this overload returns null, as
      // none of the six layouts is built here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 8.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because the dependency has the same simple name as this
    // class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Binding variable ids 0 to 8 map to their names; id 0 is "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "checkUnique");
      sKeys.put(3, "errorFragment");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "handsupViewModel");
      sKeys.put(6, "message");
      sKeys.put(7, "user");
      sKeys.put(8, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings checked in getDataBinder, so the two lookups stay consistent
     * only if both are edited together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/bjy_pad_item_handsup_0", R.layout.bjy_pad_item_handsup);
      sKeys.put("layout/bjy_pad_layout_item_online_user_0", R.layout.bjy_pad_layout_item_online_user);
      sKeys.put("layout/fragment_handsup_list_0", R.layout.fragment_handsup_list);
      sKeys.put("layout/fragment_pad_error_0", R.layout.fragment_pad_error);
      sKeys.put("layout/item_pad_chat_0", R.layout.item_pad_chat);
      sKeys.put("layout/uibase_fragment_error_0", R.layout.uibase_fragment_error);
    }
  }
}
