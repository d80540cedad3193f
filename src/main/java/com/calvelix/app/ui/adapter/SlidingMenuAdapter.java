/*
 * Builds sliding-menu rows from three parallel arrays, showing an icon, a title and a value for
 * each position. The length of titles sets the row count, so icons and values must be at least as
 * long. Position 0 shows its value bare, while later positions append a percent sign. Positions 1
 * and 2 also parse the value as an int to decide whether the warning icon appears.
 */
package com.calvelix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvelix.app.R;

public class SlidingMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    int[] icons;
    String[] titles;
    String[] values;

    public SlidingMenuAdapter(Context context, int[] icons, String[] titles, String[] values) {
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; callers must read the arrays by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup view = null;
        // Recycled views are reused, but their children are looked up again on every call because
        // no holder is kept.
        if (convertView != null) {
            view = (ViewGroup) convertView;
        } else {
            view = (ViewGroup) inflater.inflate(R.layout.slidingmenu_item, null);
        }

        ImageView IView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView TTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView TValue = (TextView) view.findViewById(R.id.tv_value);
        //警告图标根据值的百分比显示或隐藏
        ImageView warning = (ImageView) view.findViewById(R.id.iv_warning);
        // Hidden first so a recycled view never keeps the warning of its previous row; only
        // positions 1 and 2 can show it again.
        warning.setVisibility(View.INVISIBLE);

        //当前位置的值
        String valueStr=values[position];

        TTitle.setText(titles[position]);
        //判断是不是位置0,或者为空不拼%符号
        if((position!=0) && (values[position]!=null) && !values[position].isEmpty()) {
            TValue.setText(values[position] + "%");
        }else{
            // Position 0, or a null or empty value, gets no percent sign.
            TValue.setText(values[position]);
        }
        // The icons array needs an entry at every title position, or this index throws.
        IView.setImageResource(icons[position]);

        //如果该值有值
        if(valueStr != null && !valueStr.isEmpty()){
            //位置1：值在0到20之间时显示警告
            //位置2：值大于80时显示警告
            if(1 == position) {
                // Integer.parseInt throws NumberFormatException on text such as "12.5" or "abc",
                // so values at this position must be plain integers.
                int valueInt=Integer.parseInt(valueStr);
                // Strict bounds: 19 and 1 show the warning, while 20 and 0 do not.
                if(valueInt<20 && valueInt>0){
                    warning.setVisibility(View.VISIBLE);
                }else{
                    warning.setVisibility(View.INVISIBLE);
                }
            }else if(2 == position){
                // Parsed again rather than reused; 81 shows the warning and 80 does not.
                if(Integer.parseInt(valueStr)>80){
                    warning.setVisibility(View.VISIBLE);
                }else{
                    warning.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

}
