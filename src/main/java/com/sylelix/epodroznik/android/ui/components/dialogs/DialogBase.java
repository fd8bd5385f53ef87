package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.ui.components.IComponentDialogContent;

/**
 * A dialog with a title, one content view and a row of buttons (added by the subclasses). The
 * buttons report to the OnDialogResultListener with their number and the id given with the
 * content; they do not hide the dialog themselves. A dialog may be built on any thread (screens
 * build their error dialogs in web-service tasks): the window is made on the first
 * getDialogWindow() or show(), on the UI thread.
 */
public class DialogBase {

    private final Context context;

    private final View root;

    private Dialog dialog;

    private boolean fullscreen;

    private final TextView titleView;

    private final ScrollView contentContainer;

    protected final LinearLayout buttonsBar;

    private View content;

    private int contentId;

    private boolean headerVisible = true;

    private OnDialogResultListener listener;

    public DialogBase(Context context) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        titleView = (TextView) root.findViewById(R.id.dialog_base_title);
        contentContainer = (ScrollView) root.findViewById(R.id.dialog_base_content);
        buttonsBar = (LinearLayout) root.findViewById(R.id.dialog_base_buttons);
        updateHeader();
    }

    public Dialog getDialogWindow() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            applyFullscreen();
        }
        return dialog;
    }

    public void show() {
        getDialogWindow().show();
        if (content instanceof IComponentDialogContent) {
            ((IComponentDialogContent) content).onDialogVisibilityChange(true);
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
        if (content instanceof IComponentDialogContent) {
            ((IComponentDialogContent) content).onDialogVisibilityChange(false);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Replaces the content. The id comes back as the third argument of onDialogResult.
     */
    public void setContent(View view, int contentId) {
        removeContent();
        this.contentId = contentId;
        this.content = view;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            if (view instanceof IComponentDialogContent) {
                ((IComponentDialogContent) view).onDialogChange(this);
            }
            contentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getContent() {
        return content;
    }

    /**
     * Detaches the content, so that it can be put into another dialog.
     */
    public void removeContent() {
        if (content != null) {
            contentContainer.removeView(content);
            if (content instanceof IComponentDialogContent) {
                ((IComponentDialogContent) content).onDialogChange(null);
            }
            content = null;
        }
    }

    public void setMessageContent(CharSequence message) {
        TextView messageView = new TextView(context);
        ViewUtils.setTextExtendedAppearance(context, messageView, R.style.DialogTextView);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(message);
        setContent(messageView, 0);
    }

    public void setHtmlMessageContent(String message) {
        setMessageContent(message == null ? null : Html.fromHtml(message));
    }

    public void scrollToView(View view) {
        int top = 0;
        View current = view;
        while (current != null && current != contentContainer) {
            top += current.getTop();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        contentContainer.smoothScrollTo(0, top);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        updateHeader();
    }

    public void setTitle(int titleId) {
        setTitle(context.getString(titleId));
    }

    public void setHeaderVisibility(boolean visible) {
        headerVisible = visible;
        updateHeader();
    }

    private void updateHeader() {
        boolean hasTitle = titleView.getText() != null && titleView.getText().length() > 0;
        titleView.setVisibility(headerVisible && hasTitle ? View.VISIBLE : View.GONE);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (dialog != null) {
            applyFullscreen();
        }
    }

    private void applyFullscreen() {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnButtonClickListener(OnDialogResultListener listener) {
        this.listener = listener;
    }

    protected void setContentId(int contentId) {
        this.contentId = contentId;
    }

    /**
     * Adds a button to the bar; a click reports the given result.
     */
    protected void addButton(View button, final int result) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(result);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttonsBar.addView(button, params);
    }

    protected void onButtonClicked(int result) {
        if (listener != null) {
            listener.onDialogResult(this, result, contentId);
        }
    }
}
