/*
 * Adapts a list of RCElements to a ListView of item_voice rows and highlights the row at the
 * selected index. swapData replaces both the list and the selection, then redraws. A tap sends a
 * {"ClickItem", position} string array through ListenerUtils, so whichever listener is registered
 * there handles it, not this adapter. Rows are recycled, with a PopupView holder kept in each
 * view's tag.
 */
package com.prinonix.voicechanger.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.popup.PopupView;
import com.prinonix.voicechanger.utils.ListenerUtils;

import java.util.ArrayList;

public class RCItems extends BaseAdapter {
    private final Activity activity;
    private ArrayList<RCElements> list;
    /**
     * Starts at 0, so the first row is highlighted until swapData sets another index. An index
     * outside the list highlights no row.
     */
    private int selected;

    public RCItems(Activity activity, ArrayList<RCElements> list) {
        this.activity = activity;
        this.list = list;
    }

    public void swapData(ArrayList<RCElements> list, int selected) {
        this.list = list;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PopupView holder;
        // A new row caches its child views in the tag, and a recycled row reads them back, which
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_voice, parent, false);
            holder = new PopupView();
            holder.rlItem = convertView.findViewById(R.id.rlItem);
            holder.imgIcon = convertView.findViewById(R.id.imgIcon);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (PopupView) convertView.getTag();
        }
        RCElements item = list.get(position);
        // mID is used directly as the icon's drawable resource id.
        holder.imgIcon.setImageResource(item.mID);
        holder.tvTitle.setText(item.mTitle);
        holder.rlItem.setBackgroundResource(position == selected ? R.color.yellow : R.color.status_bar);
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is sent as text, for example {"ClickItem", "3"} for the fourth row.
                ListenerUtils.sendEvent(new String[]{"ClickItem", String.valueOf(position)});
            }
        });
        return convertView;
    }
}
