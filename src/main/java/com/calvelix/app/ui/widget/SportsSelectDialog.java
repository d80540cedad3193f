/*
 * Builds a dialog pinned to the bottom of the screen from the sports_select_dialog layout,
 * offering run, exercise and history choices that each forward their click to a listener set on
 * the Builder. create() inflates the layout at full width and attaches click handlers to all three
 * views whether or not a listener was set. It then sets the window gravity and returns the dialog
 * unshown, using the mystyle2 theme rather than mystyle.
 */
package com.calvelix.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.calvelix.app.R;

public class SportsSelectDialog extends Dialog {

    public SportsSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * All three listeners are dereferenced on click with no null check, so each must be set
         * before its view can be tapped.
         */
        private OnClickListener runListener,exerciseListener,historyListener;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRunListener(OnClickListener listener) {
            runListener = listener;
            return this;
        }

        public Builder setExerciseListener(OnClickListener listener) {
            exerciseListener = listener;
            return this;
        }

        public Builder setHistoryListener(OnClickListener listener) {
            historyListener = listener;
            return this;
        }



        /**
         * The handlers read the listener fields at click time rather than at create(), so a
         * listener set on this Builder after create() but before the tap is still the one called.
         */
        public SportsSelectDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SportsSelectDialog dialog = new SportsSelectDialog(context,
                    R.style.mystyle2);
            View layout = inflater.inflate(R.layout.sports_select_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((ImageButton) layout.findViewById(R.id.run_btn))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks report BUTTON_POSITIVE for run, BUTTON_NEGATIVE for exercise and
                    // BUTTON_NEUTRAL for the history row, which lets a single shared listener
                    // switch on the which value.
                    runListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            ((ImageButton) layout.findViewById(R.id.exercise_btn))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exerciseListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            ((RelativeLayout) layout.findViewById(R.id.history_record_btn))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            historyListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });

            // Bottom gravity on the window, together with the FILL_PARENT width used when adding
            // the layout, lays the panel across the bottom edge of the screen.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//设置居底显示
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
