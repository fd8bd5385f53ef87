package com.sylelix.epodroznik.android.help.xml;

/**
 * An entry of a help XML: the description of the view with the anchor id.
 */
public class HelpXMLEntry {

    private final String description;

    private final int anchorId;

    public HelpXMLEntry(String description, int anchorId) {
        this.description = description;
        this.anchorId = anchorId;
    }

    public String getDescription() {
        return description;
    }

    public int getAnchorId() {
        return anchorId;
    }
}
