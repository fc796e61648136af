/*
 * Plain holder of public references to one item's container, icon and title views, with no
 * behaviour of its own.
 */
package com.prinonix.voicechanger.popup;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PopupView {
    public RelativeLayout rlItem;

    public ImageView imgIcon;
    public TextView tvTitle;
}
