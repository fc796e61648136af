/*
 * Binds a list of promoted apps to a RecyclerView, with each row inflated from item_moregame.
 * Tapping a row opens the app's store page, built from STORE_APP plus the package name. The list
 * is stored by reference, so when its owner changes it, the owner must call a notify method.
 */
package com.prinonix.voicechanger.promote;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.utils.VoiceHelper;

import java.util.ArrayList;

// the more-games grid; images aren't fetched: each item shows a blank placeholder and its name
public class PromoteAdapter extends RecyclerView.Adapter<PromoteAdapter.ViewHolder> {
    private final ArrayList<PromoteItems> list;
    private final Activity activity;

    public PromoteAdapter(ArrayList<PromoteItems> list, Activity activity, boolean isDialog) {
        this.list = list;
        this.activity = activity;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_moregame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PromoteItems item = list.get(position);
        // The click listener is set again on every bind because holders are reused for other
        // positions. The final item captured here belongs to this position.
        holder.tvName.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceHelper.openStore(activity, VoiceHelper.STORE_APP + item.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
