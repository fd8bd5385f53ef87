/*
 * Parses a compiled XML help resource into entries that pair an anchor view id with a description.
 * parseHelpPackage reads events until the document ends or a closing helpPackage tag appears. Each
 * entry tag becomes one entry, and each include tag parses another resource by id, recursively,
 * and splices its entries in at that point. Tag names are compared case-insensitively.
 */
package com.sylelix.epodroznik.android.help.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelpXMLReader {
	/**
	 * Alternation binds loosest, so this matches either a leading @ followed by digits, which is
	 * how a resource reference attribute reads back, or the text "string" anywhere in the value.
	 */
	private static Pattern andoridStringIdPattern = Pattern.compile("^@([0-9]+)|(string)");

	private XmlResourceParser xrp;
	private Context context;

	private HelpXMLReader(Context context, XmlResourceParser xrp) {
		this.context = context;
		this.xrp = xrp;
	}

	public HelpXMLReader(Context context, int xmlId) {
		this(context, context.getResources().getXml(xmlId));
	}

	public List<HelpXMLEntry> parseHelpPackage() throws XmlPullParserException, IOException {

		List<HelpXMLEntry> entryList = new ArrayList<HelpXMLEntry>();
		while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
			int eventType = xrp.next();
			if (eventType == XmlPullParser.START_TAG) {

				if (compareTags("entry", xrp.getName())) {
					entryList.add(parseHelpEntry());
				} else if (compareTags("include", xrp.getName())) {
					entryList.addAll(parseInclude());
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (compareTags("helpPackage", xrp.getName())) {
					break;
				}
			}
		}

		return entryList;
	}

	private List<HelpXMLEntry> parseInclude() throws XmlPullParserException, IOException {
		// The included resource is read by a fresh reader, and its entries come back as a list
		// that the caller appends in order.
		int includeId = xrp.getAttributeResourceValue(null, "id", 0);
		HelpXMLReader xmlHelpReader = new HelpXMLReader(context, includeId);

		return xmlHelpReader.parseHelpPackage();
	}

	private HelpXMLEntry parseHelpEntry() throws XmlPullParserException,
			IOException {

		int anchorId = xrp.getAttributeResourceValue(null, "id", 0);
		// Every entry needs a description attribute, because a null value makes the matcher throw
		// NullPointerException.
		String descriptionStr = xrp.getAttributeValue(null, "description");
		Matcher matcher = andoridStringIdPattern.matcher(descriptionStr);
		if (matcher.find()) {
			// Literal text that happens to match the pattern has no resource value and yields 0,
			// so it is kept as written.
			int description = xrp.getAttributeResourceValue(null, "description", 0);
			if (description != 0) {
				descriptionStr = context.getString(description);
			}
		}

		return new HelpXMLEntry(descriptionStr, anchorId);
	}

	private boolean compareTags(String string1, String string2) {
		return string1.compareToIgnoreCase(string2) == 0;
	}

}
