/*
 * Builds the float menu in code: a vertical layout with a button and, below it, a hidden list of
 * item text views, added at the top left of the activity's content frame. The last menu is kept in
 * floatView so the next show can take it off its parent first. Each listener captures its own
 * index and the list, so taps change only that menu's views.
 */
package com.vellalia.sdk.floats;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalia.sdk.callback.LeyoFloatMenuItemCallback;
import com.vellalia.sdk.core.utils.DensityUtil;

/**
 * One small floating button over the activity's content. A tap on it shows or hides the list of
 * items, and a tap on an item hides the list and reports its index. A second show replaces the
 * first menu.
 */
public class FloatMenuManager {
    private static volatile FloatMenuManager instance;

    /**
     * The last menu added, kept only so the next show can remove it.
     */
    private View floatView;

    public static FloatMenuManager getInstance() {
        if (instance == null) {
            synchronized (FloatMenuManager.class) {
                if (instance == null) {
                    instance = new FloatMenuManager();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, FloatParam param, final LeyoFloatMenuItemCallback callback) {
        // Only a view that is still attached is removed; a detached one is simply replaced below.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }

        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setVisibility(View.GONE);
        int padding = DensityUtil.dip2px(activity, 12);
        // param.items must be non-null; an empty array gives a button with an empty list.
        for (int i = 0; i < param.items.length; i++) {
            // Copied into a final local so each listener reports its own position: the second item
            // reports 1.
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(param.items[i]);
            item.setTextColor(Color.DKGRAY);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list hides before the callback runs, so a callback that shows the list
                    // again is not undone.
                    list.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onItemClick(index);
                    }
                }
            });
            list.addView(item);
        }

        Button button = new Button(activity);
        button.setText("菜单");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        menu.addView(button);
        menu.addView(list);
        // android.R.id.content is the frame that holds the activity's layout; the menu is added
        // last, so it is drawn over the game's views.
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        floatView = menu;
    }
}
