/*
 * Plain holder of public references to a row's views, two image views plus name, size and date
 * labels, with no behaviour of its own.
 */
package com.prinonix.voicechanger.popup;

import android.widget.ImageView;
import android.widget.TextView;

public class MainViewPopup {
    public ImageView imgIcon;
    public ImageView imgOption;
    public TextView tvName;
    public TextView tvSize;
    public TextView tvDate;
}
