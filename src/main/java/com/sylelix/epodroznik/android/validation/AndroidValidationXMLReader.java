package com.sylelix.epodroznik.android.validation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Pair;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.validation.Validator.ESanitizeFunction;
import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import outer.ALog;

/**
 * Reads the validation packages of a form's fields from an XML resource of this form:
 *
 * <pre>
 * &lt;validation&gt;
 *     &lt;field id="@id/some_edit_text"&gt;
 *         &lt;sanitizefunction type="trim"/&gt;
 *         &lt;rule type="required" message="@string/..."/&gt;
 *         &lt;rule type="min_length" minLength="2" message="... $*minLength*$ ..."/&gt;
 *     &lt;/field&gt;
 * &lt;/validation&gt;
 * </pre>
 *
 * Attributes have no namespace. A rule's params are the attributes named in its type's params
 * list; string params may be string resources. Each message may hold $*param*$ markers, filled
 * from the params of all rules of the field. Rules and sanitizers keep the order of the file.
 */
public class AndroidValidationXMLReader {

	private static final String TAG = "AndroidValidationXMLReader";

	private static final String MAPPING_TAG = "field";

	private static final String ID_ATTRIBUTE = "id";

	private Context context;

	private int xmlResId;

	public AndroidValidationXMLReader(ViewGroup form, int xmlResId) {
		this.context = form.getContext();
		this.xmlResId = xmlResId;
	}

	/**
	 * Reads the file anew on each call.
	 * 
	 * @param parseAll
	 *            true reads the mappings of all fields, false only the mapping of viewId
	 * @param viewId
	 *            the field's view id
	 */
	public List<ValidationMapping<Integer>> parseMappings(boolean parseAll, int viewId) throws XmlPullParserException,
			IOException, ValidationRuleCreationException {
		List<ValidationMapping<Integer>> mappings = new ArrayList<ValidationMapping<Integer>>();
		XmlResourceParser xrp = context.getResources().getXml(xmlResId);
		try {
			int eventType = xrp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && compareTags(MAPPING_TAG, xrp.getName())) {
					int id = xrp.getAttributeResourceValue(null, ID_ATTRIBUTE, 0);
					if (parseAll || id == viewId) {
						mappings.add(new ValidationMapping<Integer>(id, parseValidationPackage(xrp)));
					}
				}
				eventType = xrp.next();
			}
		} finally {
			xrp.close();
		}
		return mappings;
	}

	/**
	 * Reads the children of the current mapping element up to its end tag.
	 */
	private ValidationPackage parseValidationPackage(XmlResourceParser xrp) throws XmlPullParserException,
			IOException, ValidationRuleCreationException {
		List<ESanitizeFunction> sanitizeList = new ArrayList<ESanitizeFunction>();
		List<Pair<EValidationTypeRule, Map<String, Object>>> rulesParams = new ArrayList<Pair<EValidationTypeRule, Map<String, Object>>>();

		int eventType = xrp.next();
		while (eventType != XmlPullParser.END_DOCUMENT
				&& !(eventType == XmlPullParser.END_TAG && compareTags(MAPPING_TAG, xrp.getName()))) {
			if (eventType == XmlPullParser.START_TAG) {
				if (compareTags(ESanitizeFunction.TAG, xrp.getName())) {
					String type = xrp.getAttributeValue(null, ESanitizeFunction.ATTRIBUTE_NAME);
					ESanitizeFunction function = ESanitizeFunction.getByTagName(type);
					// Validator cannot run a null function, so unknown ones are left out.
					if (function != null) {
						sanitizeList.add(function);
					} else {
						ALog.e(TAG, "Unknown sanitize function: " + type);
					}
				} else if (compareTags(EValidationTypeRule.TAG, xrp.getName())) {
					String type = xrp.getAttributeValue(null, EValidationTypeRule.ATTRIBUTE_NAME);
					EValidationTypeRule ruleType = EValidationTypeRule.getByTagName(type);
					if (ruleType == null) {
						throw new ValidationRuleCreationException("Unknown rule type: " + type);
					}
					rulesParams.add(new Pair<EValidationTypeRule, Map<String, Object>>(ruleType, readParams(xrp,
							ruleType.getParamsList())));
				}
			}
			eventType = xrp.next();
		}

		// The messages are formatted once all params of the field are known.
		ValidationErrorMessageFormatter formatter = new ValidationErrorMessageFormatter(rulesParams);
		List<IValidationRule> rulesList = new ArrayList<IValidationRule>();
		for (Pair<EValidationTypeRule, Map<String, Object>> currentPair : rulesParams) {
			Object message = currentPair.second.get(AbstractValidationRule.MESSAGE);
			if (message instanceof String) {
				currentPair.second.put(AbstractValidationRule.MESSAGE, formatter.format((String) message));
			}
			rulesList.add(currentPair.first.createRule(currentPair.second));
		}
		return new ValidationPackage(rulesList, sanitizeList);
	}

	private Map<String, Object> readParams(XmlResourceParser xrp, Map<String, EParamType> paramsList)
			throws ValidationRuleCreationException {
		Map<String, Object> params = new HashMap<String, Object>();
		for (Map.Entry<String, EParamType> currentParam : paramsList.entrySet()) {
			String name = currentParam.getKey();
			String value = xrp.getAttributeValue(null, name);
			if (value == null) {
				continue;
			}
			switch (currentParam.getValue()) {
			case INTEGER:
				try {
					params.put(name, Integer.valueOf(value.trim()));
				} catch (NumberFormatException e) {
					throw new ValidationRuleCreationException("Not an integer: " + name + "=" + value, e);
				}
				break;
			case STRING:
				// 0 when the value is plain text and not a resource reference
				int resId = xrp.getAttributeResourceValue(null, name, 0);
				params.put(name, resId != 0 ? context.getString(resId) : value);
				break;
			default:
				break;
			}
		}
		return params;
	}

	private boolean compareTags(String string1, String string2) {
		return string1.compareToIgnoreCase(string2) == 0;
	}
}
