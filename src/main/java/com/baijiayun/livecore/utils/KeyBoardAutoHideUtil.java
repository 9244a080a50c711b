/*
 * Watches the current Activity's visible window height to detect the soft keyboard. Once the
 * keyboard settles open, it lays a transparent popup over the focused EditText; once it settles
 * closed, it dismisses that popup. All state is static and shared. setListener stores the Activity
 * and runs init, which records the starting height and adds a global layout listener. That
 * listener marks a big height jump as RISING or FALLING and acts on it at the next layout pass
 * with the same height.
 */
package com.baijiayun.livecore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class KeyBoardAutoHideUtil {

  public enum KeyBoardState {
    RISING, HOLD, FALLING;
  }

  private static WeakReference<Activity> mActivityWeakReference;

  /**
   * HOLD means no change is pending. Only a height jump sets RISING or FALLING, and both go back
   * to HOLD once handled.
   */
  private static KeyBoardState keyBoardState = KeyBoardState.HOLD;
  private static int rootViewVisibleHeight;

  private static WeakReference<ShelterPopupWindow> shelterPopupWindow;

  private static void init() {
    if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
      final View decorView = mActivityWeakReference.get().getWindow().getDecorView();
      Rect rect = new Rect();
      decorView.getWindowVisibleDisplayFrame(rect);
      rootViewVisibleHeight = rect.height();
      decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
        Rect rect1 = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect1);
        // 当前可视的高度
        int visibleHeight = rect1.height();
        // A zero height, seen when the window was not laid out at init, is replaced by the first
        // real value instead of being compared.
        if (rootViewVisibleHeight == 0) {
          rootViewVisibleHeight = visibleHeight;
        } else if (rootViewVisibleHeight == visibleHeight) {
          if (keyBoardState != KeyBoardState.HOLD) {
            if (keyBoardState == KeyBoardState.RISING) {
              //noinspection ConstantConditions
              View v = mActivityWeakReference.get().getCurrentFocus();
              if (v instanceof EditText) {
                showShelter(v);
              }
            } else if (keyBoardState == KeyBoardState.FALLING && shelterPopupWindow != null && shelterPopupWindow.get() != null) {
              shelterPopupWindow.get().dismiss();
              shelterPopupWindow = null;
            }
            keyBoardState = KeyBoardState.HOLD;
          }
        }
        //根据“两次高度不一致”，来判定软件盘的弹出还是隐藏
        else {
          // Only a jump of more than 200 px counts, and only then does the baseline move. Example:
          // the baseline is 1920 and the keyboard opens to a height of 1100. 1920 - 1100 = 820 >
          // 200, so the state becomes RISING and the baseline 1100. The next pass also measures
          // 1100, so it matches, the shelter is shown and the state returns to HOLD. A 150 px
          // change is ignored and keeps the old baseline.
          if (rootViewVisibleHeight - visibleHeight > 200 && mActivityWeakReference != null && mActivityWeakReference.get() != null) {
            keyBoardState = KeyBoardState.RISING;
            rootViewVisibleHeight = visibleHeight;
          } else if (visibleHeight - rootViewVisibleHeight > 200) {
            keyBoardState = KeyBoardState.FALLING;
            rootViewVisibleHeight = visibleHeight;
          }
        }
      });
    }
  }

  public static void setListener(WeakReference<Activity> mActivityWeakReference) {
    KeyBoardAutoHideUtil.mActivityWeakReference = mActivityWeakReference;
    KeyBoardAutoHideUtil.init();
  }

  private static void showShelter(View v) {
    if (shelterPopupWindow == null || shelterPopupWindow.get() == null) {
      shelterPopupWindow = new WeakReference<>(new ShelterPopupWindow(mActivityWeakReference.get()));
    }
    shelterPopupWindow.get().showAsDropDown(v);
  }

  public static class ShelterPopupWindow extends PopupWindow {
    public View shelterView;

    public ShelterPopupWindow(Activity activity) {
      shelterView = new View(activity);
      this.setBackgroundDrawable(new ColorDrawable(0));
      LinearLayout layout = new LinearLayout(activity);
      layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      layout.addView(shelterView);
      this.setContentView(layout);
      this.setFocusable(false);
      this.setOutsideTouchable(true);
      this.setTouchable(true);
      setupTouchInterceptor();
    }

    private boolean handleShelterTouch(View v, MotionEvent event) {
      // ACTION_OUTSIDE arrives because the popup is outside-touchable. Returning false lets the
      // popup still handle the event in its usual way.
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        if (v instanceof EditText) {
          showAsDropDown(v);
        } else {
          dismiss();
        }
      }
      return false;
    }

    public final void setupTouchInterceptor() {
      setTouchInterceptor((v, event) -> handleShelterTouch(v, event));
    }


    @Override
    public void showAsDropDown(View anchor) {
      if (anchor.getContext() == null) {
        return;
      }
      // measure(0, 0) uses UNSPECIFIED specs and so gives the anchor's natural size. The shelter
      // takes that size, and the negative y offset raises the popup by the anchor's height so it
      // covers the anchor rather than hanging below it.
      anchor.measure(0, 0);
      shelterView.setLayoutParams(new LinearLayout.LayoutParams(anchor.getMeasuredWidth(), anchor.getMeasuredHeight()));
      super.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
    }

    @Override
    public void dismiss() {
      // Hides the soft keyboard from the focused view's window before closing, so dismissing the
      // shelter also lowers the keyboard.
      if (mActivityWeakReference != null && mActivityWeakReference.get() != null && mActivityWeakReference.get().getCurrentFocus() != null) {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivityWeakReference.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
          mActivityWeakReference.get().getCurrentFocus().getWindowToken(), 0);
      }
      super.dismiss();
    }
  }
}
