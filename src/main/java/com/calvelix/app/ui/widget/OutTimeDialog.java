/*
 * Builds a themed dialog from the outtime_dialog layout whose retry, help and cancel buttons
 * forward clicks to listeners given on the Builder. Callers chain any of the three setters and
 * then call create(), which inflates the layout, wires the buttons and returns the dialog without
 * showing it.
 */
package com.calvelix.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvelix.app.R;

public class OutTimeDialog extends Dialog {

    public OutTimeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Each listener is optional. A button gets a click handler only if its listener was
         * non-null when create() ran, so a button whose listener was null does nothing when
         * tapped.
         */
        private OnClickListener retryListener,helpListener,cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRetryListener(OnClickListener listener) {
            retryListener = listener;
            return this;
        }
        public Builder setHelpListener(OnClickListener listener) {
            helpListener = listener;
            return this;
        }
        public Builder setCancelListener(OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * The inflated layout is first added with addContentView and then set again with
         * setContentView just before returning, and calling show() on the result is left to the
         * caller.
         */
        public OutTimeDialog create() {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final OutTimeDialog dialog = new OutTimeDialog(context,
                    R.style.mystyle);
            View layout = inflater.inflate(R.layout.outtime_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the button listeners
            if (retryListener != null) {
                ((Button) layout.findViewById(R.id.retry_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The which argument is DialogInterface.BUTTON_NEGATIVE for retry,
                                // BUTTON_NEUTRAL for help and BUTTON_POSITIVE for cancel, so one
                                // listener shared by several buttons must tell them apart by these
                                // values.
                                retryListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            if (helpListener != null) {
                ((Button) layout.findViewById(R.id.help_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                helpListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            }
                        });
            }
            if (cancelListener != null) {
                ((Button) layout.findViewById(R.id.cancel_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                cancelListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
