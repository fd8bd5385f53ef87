/*
 * Combines Android Parcelable with the suggestion contract in a single type.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions;

import android.os.Parcelable;

public interface ISuggestionParcelable extends Parcelable, ISugesstion {
}
