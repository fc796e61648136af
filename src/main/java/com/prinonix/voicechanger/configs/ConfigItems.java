/*
 * Immutable popup entry: QuickAction shows title and icon as a row and reports actionId on click.
 */
package com.prinonix.voicechanger.configs;

import android.graphics.drawable.Drawable;

public class ConfigItems {
    final int actionId;
    final String title;
    final Drawable icon;

    public ConfigItems(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
