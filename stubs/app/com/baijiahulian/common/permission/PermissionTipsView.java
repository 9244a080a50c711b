// Stand-in for the maker's separate permission library view com.baijiahulian.common.permission.PermissionTipsView
// (not served): a banner with an icon, a title and a message telling why a permission is asked for.
// Called members only.
package com.baijiahulian.common.permission;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionTipsView extends LinearLayout {
    public PermissionTipsView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int icon;
        private String title, message;
        private boolean portrait = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** true: portrait, the banner spans the top; false: landscape, it sits at the top left. */
        public Builder setOrientation(boolean portrait) {
            this.portrait = portrait;
            return this;
        }

        public PermissionTipsView build() {
            PermissionTipsView view = new PermissionTipsView(context);
            view.setOrientation(HORIZONTAL);
            view.setBackgroundColor(Color.WHITE);
            view.setGravity(Gravity.CENTER_VERTICAL);
            ImageView iconView = new ImageView(context);
            if (icon != 0) iconView.setImageResource(icon);
            view.addView(iconView);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            texts.addView(titleView);
            texts.addView(messageView);
            view.addView(texts);
            view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                    portrait ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            return view;
        }
    }
}
