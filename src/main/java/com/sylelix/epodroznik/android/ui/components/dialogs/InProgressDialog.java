package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.AnimatedDrawablesFactory;

/**
 * Progress dialog: a loader animation and a message. The user cannot cancel it; its button
 * (hidden while work runs) closes it.
 */
public class InProgressDialog {

    private final Dialog dialog;

    private final TextView messageTextView;

    private final View button;

    private final AnimationDrawable animation;

    public InProgressDialog(Context context, String message) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_in_progress, null);
        messageTextView = (TextView) root.findViewById(R.id.dialog_in_progress_message);
        messageTextView.setText(message);
        animation = AnimatedDrawablesFactory.getSmallLoaderAnimation(context);
        animation.setOneShot(false);
        ((ImageView) root.findViewById(R.id.dialog_in_progress_animation)).setImageDrawable(animation);
        button = root.findViewById(R.id.dialog_in_progress_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimation();
                dialog.hide();
            }
        });
        button.setVisibility(View.GONE);
        dialog.setContentView(root);
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public void setButtonVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void playAnimation() {
        animation.start();
    }

    public void stopAnimation() {
        animation.stop();
    }
}
