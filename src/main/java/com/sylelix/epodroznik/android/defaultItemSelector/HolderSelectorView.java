/*
 * Specialises the generic default-item selector dialog for Holder items. The constructor passes
 * the presenter to the base view, prepareText fills the dialog title and confirmation texts for a
 * numeric mode, and createForm builds the holder form with its validation rules already attached.
 * Mode 1 fills a plain delete question, mode 2 fills the info and question of the default-item
 * confirmation, and modes 3 and 4 set only the title.
 */
package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.ui.components.forms.HolderForm;
import com.sylelix.epodroznik.android.ui.components.forms.IForm;

public class HolderSelectorView extends DefaultItemSelectorView<Holder> {

	public HolderSelectorView(Context context, IDefaultItemPresenter<Holder> presenter) {
		super(context);
		setPresenter(presenter);
	}

	@Override
	protected void prepareText(int mode) {
		// Any mode outside 1 to 4 leaves the dialog texts as they were.
		switch (mode) {
		case 1:
			// delete confirmation
			getDialog().setTitle(R.string.ep_str_holders_dialog_title);
			getConfrimationTextView().setText(R.string.ep_str_dialog_holder_delete_selected_question);
			break;
		case 2:
			// delete confirmation for the default item
			getDialog().setTitle(R.string.ep_str_holders_dialog_title);
			getDefItemConfrimationQuestion().setInfo(R.string.ep_str_dialog_holder_delete_default_selected_info);
			getDefItemConfrimationQuestion().setQuestion(R.string.ep_str_dialog_delete_default_selected_question);
			break;
		case 3:
		case 4:
			getDialog().setTitle(R.string.ep_str_holders_dialog_title);
			break;
		}		
	}

	@Override
	protected IForm<Holder> createForm() {
		// Validation rules are attached before the form is returned, so the caller gets a form
		// that already checks its input against the holder rules.
		HolderForm form = new HolderForm(getContext(), null);
		form.attachValidation(R.xml.validation_form_holder);
		return form;
	}
	
}
