package com.sylelix.epodroznik.android.ui.components.forms;

/**
 * A form that edits one model of type T.
 */
public interface IForm<T> {

    T getFormData();

    void clearForm();

    boolean isModified();

    boolean isValid();

    void fill(T model);
}
