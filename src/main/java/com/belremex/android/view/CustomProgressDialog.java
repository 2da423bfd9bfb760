/*
 * Loading dialog built from the customprogressdialog layout, with an animated image and a message
 * line. createDialog styles, centers and stores the new dialog. Window focus changes start the
 * image animation, and setLoadingMessage sets the message text.
 */
package com.belremex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.android.R;

/**
 * Only the dialog from the latest createDialog call is held statically, and only while it is attached
 * to its window. All instance methods act on it rather than on this, or on this when none is held.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    private static CustomProgressDialog instance = null;

    private CustomProgressDialog current() {
        return instance != null ? instance : this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only claims the static slot when it is empty, so a dialog shown while another is
        // attached does not replace it.
        if (instance == null) {
            instance = this;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the slot only if this dialog owns it, so another dialog detaching leaves it set.
        if (instance == this) {
            instance = null;
        }
        super.onDetachedFromWindow();
    }

    public static CustomProgressDialog createDialog(Context context) {
        instance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.customprogressdialog); 
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance == null) {
            return;
        }

        // Runs both when focus is gained and when it is lost. The loadingImageView background must
        // be an AnimationDrawable or the cast throws, and start has no effect on an animation that
        // is already running.
        ImageView loadingImageView = (ImageView)instance.findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable)loadingImageView.getBackground();
        animationDrawable.start();
    }

    public CustomProgressDialog setMessage(String strMessage) {
        // Ignores strMessage and only returns the current dialog; setLoadingMessage is the method
        // that writes text.
        return current();
    }
    
    public CustomProgressDialog setLoadingMessage(String strMessage) {
        TextView tvMsg = (TextView)current().findViewById(R.id.id_tv_loadingmsg);
        // A layout without the message view leaves the text unset rather than failing.
        if(tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return current();
    }

    @Override
    public void onBackPressed() {
        // dismiss runs first, and super then cancels the dialog when it is cancelable.
        dismiss();
        super.onBackPressed();
    }
}
