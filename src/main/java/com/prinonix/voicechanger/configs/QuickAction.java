/*
 * Shows a popup below an anchor view, holding one text row per added ConfigItems. A tap on a row
 * closes the popup and reports the row's position and action id to the listener. Items should be
 * added before show. The listener can be set at any time, since it is read when the click happens.
 */
package com.prinonix.voicechanger.configs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinonix.voicechanger.R;

public class QuickAction {
    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout list;
    private final PopupWindow popup;
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(orientation);
        list.setBackgroundResource(R.color.status_bar);
        // The last argument makes the popup focusable, and with outside touch enabled, a tap
        // outside dismisses it.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(final ConfigItems item) {
        // The position is the child count before adding, so rows are numbered 0, 1, 2 in the order
        // they were added.
        final int pos = list.getChildCount();
        TextView row = new TextView(context);
        row.setText(item.title);
        row.setTextColor(context.getResources().getColor(R.color.white));
        // Padding is in raw pixels, not dp.
        row.setPadding(24, 24, 24, 24);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, item.actionId);
                }
            }
        });
        list.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
