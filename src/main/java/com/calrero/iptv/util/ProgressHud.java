/*
 * A themed, centred dialog showing an animated spinner and an optional message. showProgress
 * builds, configures and shows it in one call and returns it so the caller can dismiss it later.
 * The spinner animation is started from onWindowFocusChanged.
 */
package com.calrero.iptv.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.iptv.R;

public class ProgressHud extends Dialog{
	public ProgressHud(Context context, int theme) {
        super(context, theme);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        // The spinner image's background must be an AnimationDrawable, or this cast fails; start
        // is called on every focus change.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }
    
    public static ProgressHud showProgress(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) 
    {
        ProgressHud dialog = new ProgressHud(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        
        // A null or empty message hides the text view rather than showing a blank line.
        if (message == null || message.length() == 0) 
        {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } 
        else 
        {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Lightly dims the content behind the dialog, on a 0 to 1 scale.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        return dialog;
    }
    
    
}
