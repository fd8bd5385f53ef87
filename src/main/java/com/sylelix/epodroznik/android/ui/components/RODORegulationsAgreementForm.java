/*
 * Builds a form with a checkbox and a label whose text holds two tappable links. One link opens
 * the ticket regulations for the carrier ids given through setCarrierIds, and the other opens the
 * privacy policy; both go through a lazily created RegulationsController. isValid reports whether
 * the checkbox is ticked and recolours the label and links to match. Both spans read the shared
 * linkColor field each time they draw.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;

import java.util.List;

public class RODORegulationsAgreementForm extends FrameLayout {
    /**
     * Handed unchanged to the regulations handler when that link is tapped, so it may be set at
     * any time before the tap; it is null until setCarrierIds is called.
     */
    private List<Long> carrierIds;

    private CheckBox regulations;
    private TextView regulationsLabel;
    private RegulationsController regulationsController;
    /**
     * Both link spans read this in updateDrawState at draw time, so isValid can recolour the links
     * on the next redraw without rebuilding the text.
     */
    private int linkColor;

    public RODORegulationsAgreementForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout(context);
    }

    public RODORegulationsAgreementForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public RODORegulationsAgreementForm(Context context) {
        super(context);
        initializeLayout(context);
    }
    
    /**
     * Every constructor calls this, so the layout is inflated into this view and its views are
     * looked up before any public method runs.
     */
    private void initializeLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_rodo_agreements_form, this);
        
        regulations = (CheckBox)findViewById(R.id.component_rodo_agreements_regulations);
        regulationsLabel = (TextView)findViewById(R.id.component_rodo_agreements_regulations_label);
        // Without LinkMovementMethod the ClickableSpans in the label would be drawn but would not
        // receive taps.
        regulationsLabel.setMovementMethod(LinkMovementMethod.getInstance());
        regulationsLabel.setText(getRegulationsLabelText());
        // It is enough to assign this after the text is set, because the spans read linkColor only
        // when the label is drawn.
        linkColor = getResources().getColor(R.color.link_color);
        
        ViewUtils.expandTouchArea(this, regulations, 15);
    }

    public void setCarrierIds(List<Long> carrierIds) {
        this.carrierIds = carrierIds;
    }

    /**
     * Creates the controller on first use and reuses it afterwards, so both links share one
     * instance.
     */
    private RegulationsController getRegulationsController() {
        if (regulationsController == null) {
            regulationsController = new RegulationsController(getContext());
        }
        return regulationsController;
    }
    
    /**
     * If the box is unticked, the label and links switch to the error colour and false is
     * returned. If it is ticked, the normal text and link colours are restored and true is
     * returned.
     */
    public boolean isValid() {
        boolean valid = true;
        if (!regulations.isChecked()) {
            regulationsLabel.setTextColor(getContext().getResources().getColorStateList(
                            R.color.checkbox_radio_error_text_color));
            linkColor = getResources().getColor(R.color.checkbox_radio_error_text_color);
            valid = false;
        } else {
            regulationsLabel.setTextColor(getContext().getResources().getColorStateList(
                            R.color.checkbox_radio_text_color));
            linkColor = getResources().getColor(R.color.link_color);
        }
        return valid;
    }
    
    /**
     * Formats the agreement sentence with both link strings inserted, finds each one with indexOf
     * and spans exactly its characters. Each link string must therefore appear in the formatted
     * text, and only its first occurrence becomes clickable.
     */
    private Spannable getRegulationsLabelText() {
        ClickableSpan regulationsSpan = new ClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                if (getRegulationsController() != null) {
                    getRegulationsController().onTicketRegulationsClicked(carrierIds);
                }
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                if (getRegulationsController() != null) {
                    getRegulationsController().onPrivacyPolicyClicked();
                }
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        };

        String regulationsLink = getContext().getString(R.string.ep_str_rodo_agreements_regulations_link);
        String privacyPolicyLink = getContext().getString(R.string.ep_str_rodo_agreements_regulations_privacy_policy_link);
        String text = getContext().getString(R.string.ep_str_rodo_agreements_regulations, regulationsLink, privacyPolicyLink);
        Spannable spanText = new SpannableStringBuilder(text);
        
        int regulationsLinkStart = text.indexOf(regulationsLink);
        // Example: a 9-character link found at offset 20 makes characters 20 to 28 clickable.
        // Because the span is exclusive at both ends, text inserted at either edge stays outside
        // it.
        spanText.setSpan(regulationsSpan, regulationsLinkStart, regulationsLinkStart + regulationsLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyPolicyStart = text.indexOf(privacyPolicyLink);
        spanText.setSpan(privacySpan, privacyPolicyStart, privacyPolicyStart + privacyPolicyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

}
