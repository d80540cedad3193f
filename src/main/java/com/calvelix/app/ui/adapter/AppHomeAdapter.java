/*
 * Feeds a list view from the rows of an AppHome, showing each row's title, description and value
 * with its unit through a recycled ViewHolder. Every call reads the rows afresh through
 * home.getObj().getRows(), so updateData only has to swap home and notify the list. The row's
 * position, not its content, picks the indicator: progress bar, water icon, heart-rate icon,
 * rating stars or emotion icon for positions 0 to 4, and none after that.
 */
package com.calvelix.app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvelix.app.R;
import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.model.entity.AppHome.AppHomeRows;
import com.fenravel.utils.StringConverter;

public class AppHomeAdapter extends BaseAdapter {
    private Activity activity;
    private AppHome home;
    private LayoutInflater inflater = null;

    public AppHomeAdapter(Activity activity, AppHome home){
        this.activity = activity;
        this.home = home;
        // The inflater is built once from the activity and reused for every new row view.
        this.inflater = LayoutInflater.from(activity);
    }
    
    public void updateData(AppHome home){
    	this.home = home;
    	// Without this notification the list would keep drawing with the old count and rows after
    	// home is replaced.
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Assumes home, its obj and its rows list are all non-null; a null at any step throws
        // here.
        return this.home.getObj().getRows().size();
    }

    @Override
    public Object getItem(int position) {
        return this.home.getObj().getRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a row across updateData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final AppHomeRows row = this.home.getObj().getRows().get(position);
        // A null convertView means nothing to reuse: inflate home_item, look up its children once
        // and keep them in the tag; otherwise the tag already holds those lookups.
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.home_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.ItemTitle);
            holder.textView = (TextView) convertView.findViewById(R.id.ItemText);
            holder.valueView = (TextView) convertView.findViewById(R.id.ItemValue);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ItemBar);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_Bar);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.st_star);
            // StatusIconSetter keeps no state, so a fresh one per holder behaves the same as a
            // shared one.
            holder.iconSetter = new StatusIconSetter();

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.titleView.setText(row.getTitle());
        holder.textView.setText(row.getDescription());
        // A null unit adds nothing, so value "80" with unit "%" shows "80%", while a null value is
        // concatenated as the text "null".
        holder.valueView.setText(row.getValue() + (row.getUnit() != null ? row.getUnit() : ""));
        int iconState = row.getIconState();
        // Every indicator is hidden and the stars reset first, because a recycled view may still
        // show the indicator of the row it held before; each case below then reveals only its own.
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.ratingBar.setVisibility(View.INVISIBLE);
        holder.ratingBar.setRating(0);
        switch (position) {
            case 0:{
                // A negative state leaves the bar hidden; 0 or more becomes the progress, which
                // the bar clamps to its own range.
                if (iconState >= 0){
                    holder.progressBar.setProgress(iconState);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 1:{
                if (iconState >= 0) {
                    // The state goes through a string and StringConverter.toInt before
                    // setWaterIcon, which picks the second drawable only for 1 and the first for
                    // any other value.
                    holder.iconSetter.setWaterIcon(holder.iconView, StringConverter.toInt(iconState + ""));
                    holder.iconView.setVisibility(View.VISIBLE);
                }

            }
            break;

            case 2:{
                // This case tests the value rather than the state, so a row with a value shows its
                // icon even when the state is negative; setHeartRateIcon picks the second drawable
                // for any non-zero state, such as -1 or 7, and the first only for 0.
                if(row.getValue() != null){
                    holder.iconSetter.setHeartRateIcon(holder.iconView,row.getIconState());
                    holder.iconView.setVisibility(View.VISIBLE);
                }

            }
            break;
            case 3:{
                // States map to half stars in steps of 5: 0 gives 0, 1 to 5 give 0.5, up to 26 to
                // 30 giving 3; for example 12 falls in 11 to 15 and shows 1.5. Above 30 no branch
                // matches, so the rating keeps the 0 set earlier but the bar is still shown.
                if (iconState>=0){
                    if (iconState == 0){
                        holder.ratingBar.setRating(0);
                    }else if (iconState >0 && iconState <=5){
                        holder.ratingBar.setRating((float) 0.5);
                    }else if (iconState >5 && iconState <=10){
                        holder.ratingBar.setRating(1);
                    }else if (iconState >10 && iconState <=15){
                        holder.ratingBar.setRating((float)1.5);
                    }else if (iconState >15 && iconState <=20){
                        holder.ratingBar.setRating(2);
                    }else if (iconState >20 && iconState <=25){
                        holder.ratingBar.setRating((float)2.5);
                    }else if (iconState >25 && iconState <=30){
                        holder.ratingBar.setRating(3);
                    }
                    holder.ratingBar.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 4: {
                if(iconState >0){
                  // The state is shifted down by one, so states 1 to 6 map to icons 0 to 5. A
                  // state of 0 or below shows icon 0.
                  holder.iconSetter.setEmotionIcon(holder.iconView, iconState - 1);
                }else {
                    holder.iconSetter.setEmotionIcon(holder.iconView, 0);
                }
                // Unlike the other cases, the icon is shown whatever the state.
                holder.iconView.setVisibility(View.VISIBLE);
            }
            break;
            // Positions 5 and beyond keep every indicator hidden and show text only.
            default:
                break;
        }

        return convertView;
    }

}
