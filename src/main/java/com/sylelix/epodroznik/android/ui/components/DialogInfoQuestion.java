package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;

/**
 * Dialog content: an information followed by a question (an empty question is hidden).
 */
public class DialogInfoQuestion extends LinearLayout {

    private final TextView infoView;

    private final TextView questionView;

    public DialogInfoQuestion(Context context) {
        super(context);
        setOrientation(VERTICAL);
        infoView = new TextView(context);
        ViewUtils.setTextExtendedAppearance(context, infoView, R.style.DialogTextView);
        questionView = new TextView(context);
        ViewUtils.setTextExtendedAppearance(context, questionView, R.style.DialogTextView);
        questionView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(infoView);
        addView(questionView);
    }

    public void setInfo(int info) {
        setInfo(getContext().getString(info));
    }

    public void setInfo(String info) {
        infoView.setText(info);
    }

    public void setQuestion(int question) {
        setQuestion(getContext().getString(question));
    }

    public void setQuestion(String question) {
        questionView.setText(question);
        questionView.setVisibility(TextUtils.isEmpty(question) ? GONE : VISIBLE);
    }
}
