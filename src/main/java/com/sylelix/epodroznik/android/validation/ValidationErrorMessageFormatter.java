/*
 * Replaces placeholders written as $*name*$ in a message with parameter values taken from
 * validation rules. The constructor merges every rule's parameter map into one cache, and a later
 * pair overwrites a key seen earlier. Example: "min $*len*$ chars" with len=3 becomes "min 3
 * chars"; an unknown name is left as written.
 */
package com.sylelix.epodroznik.android.validation;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationErrorMessageFormatter{

	private Map<String, Object> parametersCache;

	private static final String MARKER_SIGN_BEGIN = "$*";

	private static final String MARKER_SIGN_END = "*$";

	public ValidationErrorMessageFormatter(List<Pair<EValidationTypeRule, Map<String, Object>>> params) {
		parametersCache = new HashMap<String, Object>();
		for(Pair<EValidationTypeRule, Map<String, Object>> currentPair:params){
			parametersCache.putAll(currentPair.second);
		}			
	}

	public String format(String base) {
		
		StringBuffer formatString = new StringBuffer(base);
		// The loop ends when no begin marker remains or the index runs past the buffer.
		for(int index = 0;index>=0&&index<formatString.length();){
			int firstOccurance = formatString.indexOf(MARKER_SIGN_BEGIN, index);			
			if(firstOccurance>=0){
				int lastOccurance = formatString.indexOf(MARKER_SIGN_END, firstOccurance);
				// If the name is not in the cache, scanning resumes at the end marker and the
				// placeholder is kept.
				index = lastOccurance;
				if(lastOccurance>firstOccurance){
					String substring = formatString.substring(firstOccurance+MARKER_SIGN_BEGIN.length(), lastOccurance);
					if(parametersCache.containsKey(substring)){
						String value = parametersCache.get(substring).toString();
						formatString.replace(firstOccurance, lastOccurance+MARKER_SIGN_END.length(), value);
						// Scanning resumes after the inserted value, so markers inside a value are
						// not expanded.
						index = firstOccurance+value.length();
					}
				}else{
					// With no end marker after it, the begin marker is skipped and the search
					// continues two characters later.
					index = firstOccurance+MARKER_SIGN_BEGIN.length();	
				}
			}else{
				break;
			}					
		}
		return formatString.toString();
	}

}
