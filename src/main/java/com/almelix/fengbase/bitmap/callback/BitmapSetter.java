/*
 * Lets the loader put a bitmap or drawable into any View subtype and read its current drawable
 * back.
 */
package com.almelix.fengbase.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {

    void setBitmap(T container, Bitmap bitmap);

    void setDrawable(T container, Drawable drawable);

    Drawable getDrawable(T container);
}
