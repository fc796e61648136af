/*
 * Fills a list view with recordings, one row each with title, size and date. Taps are not handled
 * here: a tap on a row, or on an entry of the row's option menu, becomes ListenerUtils.sendEvent
 * with a two-string array of an event name and the recording's path. The option menu is a new
 * QuickAction, built on every tap of the row's option button. Its action ids index OPTIONS. swap
 * replaces the backing list and asks the view to redraw.
 */
package com.prinonix.voicechanger.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.configs.ConfigItems;
import com.prinonix.voicechanger.configs.QuickAction;
import com.prinonix.voicechanger.popup.MainViewPopup;
import com.prinonix.voicechanger.popup.MediaFormat;
import com.prinonix.voicechanger.utils.ListenerUtils;

import java.util.ArrayList;

public class RCAdapter extends BaseAdapter {
    /**
     * OPTIONS and OPTION_TITLES are parallel: index i holds both the event sent and the title
     * shown, so they must keep the same length and order.
     */
    private static final String[] OPTIONS = {MediaFormat.DELETE, MediaFormat.OPEN_WITH, MediaFormat.PROPERTIES, MediaFormat.SHARE, MediaFormat.RENAME};
    private static final String[] OPTION_TITLES = {"Delete", "Open with", "Properties", "Share", "Rename"};
    private final Activity activity;
    /**
     * Not final, so swap can point the adapter at a new list.
     */
    private ArrayList<RCElements> list;

    public RCAdapter(Activity activity, ArrayList<RCElements> list) {
        this.activity = activity;
        this.list = list;
    }

    public void swap(ArrayList<RCElements> list) {
        this.list = list;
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
        // The position doubles as the id, so ids describe places, not recordings, and change when
        // swap reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainViewPopup holder;
        // A row is inflated, and its views cached in a holder on its tag, only when the list view
        // has no old row to reuse. Reused rows skip the findViewById calls.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_record, parent, false);
            holder = new MainViewPopup();
            holder.imgIcon = convertView.findViewById(R.id.imgIcon);
            holder.imgOption = convertView.findViewById(R.id.imgOption);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvSize = convertView.findViewById(R.id.tvSize);
            holder.tvDate = convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (MainViewPopup) convertView.getTag();
        }
        final RCElements item = list.get(position);
        holder.tvName.setText(item.mTitle);
        holder.tvSize.setText(item.mSize);
        holder.tvDate.setText(item.mDate);
        // Both listeners are set again on every bind, because a recycled row may last have shown
        // another recording. Each one captures this position's item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtils.sendEvent(new String[]{"ClickRecord", item.mPath});
            }
        });
        holder.imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAction quickAction = new QuickAction(activity, LinearLayout.VERTICAL);
                for (int i = 0; i < OPTIONS.length; i++) {
                    // The index i is passed with each item, and onItemClick looks OPTIONS up by
                    // actionId. For example, the fourth entry, "Share", sends MediaFormat.SHARE
                    // with the path.
                    quickAction.addActionItem(new ConfigItems(i, OPTION_TITLES[i], null));
                }
                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        ListenerUtils.sendEvent(new String[]{OPTIONS[actionId], item.mPath});
                    }
                });
                quickAction.show(v);
            }
        });
        return convertView;
    }
}
