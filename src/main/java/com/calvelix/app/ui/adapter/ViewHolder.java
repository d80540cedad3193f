/*
 * Caches one home_item row's child views and its icon helper, so AppHomeAdapter looks them up once
 * and reuses them through the view's tag.
 */
package com.calvelix.app.ui.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
    public TextView titleView;
    public TextView textView;
    public TextView valueView;
    public ImageView iconView;
    public ProgressBar progressBar;
    public StatusIconSetter iconSetter;
    public RatingBar ratingBar;
}
