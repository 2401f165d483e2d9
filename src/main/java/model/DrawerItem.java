/*
 * A title and an icon drawable for one drawer row, both fixed at construction and read by
 * DrawerAdapter.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * One row of the navigation drawer.
 */
public class DrawerItem {
    private final String title;
    private final Drawable icon;

    public DrawerItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
