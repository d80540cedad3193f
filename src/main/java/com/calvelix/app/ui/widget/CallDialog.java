package com.calvelix.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvelix.app.R;

/**
 * Dialog with a title, either a message or a custom view, and optional confirm and cancel buttons.
 */
public class CallDialog extends Dialog {

    public CallDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String confirmText, cancelText,title;
        private View customView;
        private OnClickListener confirmListener,cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence. The cast to String holds only for resources without
            // styling spans; the same applies to the title and button texts.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param confirmText
         * @return
         */
        public Builder setConfirmButton(int confirmText,
                                       OnClickListener listener) {
            this.confirmText = (String) context.getText(confirmText);
            this.confirmListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param cancelText
         * @return
         */
        public Builder setCancelButton(int cancelText,
                                      OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelText);
            this.cancelListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CallDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CallDialog dialog = new CallDialog(context, R.style.mystyle);
            View layout = inflater.inflate(R.layout.call_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
            // set the confirm button
            if (confirmText != null) {
                ((Button) layout.findViewById(R.id.confirm_btn)).setText(confirmText);
                if (confirmListener != null) {
                    ((Button) layout.findViewById(R.id.confirm_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Confirm reports BUTTON_POSITIVE and cancel reports
                                    // BUTTON_NEGATIVE, both from DialogInterface.
                                    confirmListener.onClick(dialog, BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.confirm_btn).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (cancelText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn))
                        .setText(cancelText);
                if (cancelListener != null) {
                    ((Button) layout.findViewById(R.id.cancel_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cancelListener.onClick(dialog, BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.cancel_btn).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                // set the message text
                ((TextView) layout.findViewById(R.id.message))
                        .setText(message);
            } else if (customView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((RelativeLayout) layout.findViewById(R.id.message).getParent()).removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.message).getParent()).addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Replaces the window content, including the view added with addContentView.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
