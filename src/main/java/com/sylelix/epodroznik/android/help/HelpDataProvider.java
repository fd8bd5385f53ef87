/*
 * Turns content descriptions on views into help entries. attachDescriptionsFromXML reads a help
 * XML resource and writes each description onto the view whose id it names. getHelpData then walks
 * the view tree and returns an entry for every visible view that has a description, and
 * cleanHelpData strips the descriptions again. Descriptions must be attached before collecting,
 * because only views with a non-null description produce entries.
 */
package com.sylelix.epodroznik.android.help;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sylelix.epodroznik.android.help.xml.HelpXMLEntry;
import com.sylelix.epodroznik.android.help.xml.HelpXMLReader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import outer.ALog;

public class HelpDataProvider {
   
    public static List<HelpEntry> getHelpData(Window window) {
        return getHelpData(window.getDecorView());
    }
    
    public static List<HelpEntry> getHelpData(View activityView) {
        Rect oldBounds = new Rect();
        // The hit rectangle is the root's bounds in its parent's coordinates, used as the starting
        // bounds for the walk.
        activityView.getHitRect(oldBounds);
        return getHelpDataForView(oldBounds, activityView);
    }
    
   
    /**
     * Walks depth-first and adds each parent's entry before its descendants' entries. Children are
     * recursed into even when they are not visible themselves. The root ViewGroup's own
     * description is never collected, while a non-group root yields at most one entry and gets no
     * visibility check.
     */
    public static List<HelpEntry> getHelpDataForView(Rect oldBounds, View view) {
        List<HelpEntry> helpEntryList = new LinkedList<HelpEntry>();
        if(view instanceof ViewGroup) {
            ViewGroup activityGrouptView = (ViewGroup)view;
            for(int i = 0; i < activityGrouptView.getChildCount(); i++) {
                View possitionView = activityGrouptView.getChildAt(i);
                if(isVisible(oldBounds, possitionView)) {
                    if(possitionView.getContentDescription() != null) {
                        HelpEntry helpEntry = new HelpEntry(possitionView.getContentDescription(), possitionView);
                        helpEntryList.add(helpEntry);
                    }
                }
                if(possitionView instanceof ViewGroup) {
                    Rect oldRect = new Rect();
                    possitionView.getGlobalVisibleRect(oldRect);                
                    helpEntryList.addAll(getHelpDataForView(oldRect, possitionView));
                }
            }
        } else {
            if(view.getContentDescription() != null) {
                HelpEntry helpEntry = new HelpEntry(view.getContentDescription(), view);
                helpEntryList.add(helpEntry);
            }
        }
       
        return helpEntryList;
    }   
   
   
    /**
     * A view counts as visible only when it and its ancestors are shown and no part of it is
     * clipped. For example, a 100x50 view scrolled half off screen has a local visible rect 25
     * high, which differs from its 100x50 drawing rect, so the result is false.
     */
    public static boolean isVisible(Rect oldBounds, View possitionView) {
        if(!possitionView.isShown()) {
            return false;
        }
       
        Rect isVisibleRect = new Rect();
        possitionView.getLocalVisibleRect(isVisibleRect);
       
        Rect localRect = new Rect();
        possitionView.getDrawingRect(localRect);
       
        return isVisibleRect.equals(localRect);
    }
   
    public static boolean isHelpAvaible(Window window) {
        // Collects the full list only to test whether it is non-empty.
        return getHelpData(window).size() > 0;
    }
    
    public static void attachDescriptionsFromXML(Window window, int xmlHelp) throws XmlPullParserException, IOException {
    	attachDescriptionsFromXML(window.getDecorView(), xmlHelp);
    }
    
    /**
     * The whole XML is parsed before any view is touched, so a parse exception leaves every
     * description unchanged. Ids not found in this view tree are skipped, and found views have any
     * earlier description overwritten.
     */
    public static void attachDescriptionsFromXML(View activityView, int xmlHelp) throws XmlPullParserException, IOException{
        HelpXMLReader shelpXMLReader = new HelpXMLReader(activityView.getContext(), xmlHelp);
        List<HelpXMLEntry> xmlEntries = shelpXMLReader.parseHelpPackage();
        
        for(HelpXMLEntry entry: xmlEntries) {
            View selectedView = activityView.findViewById(entry.getAnchorId());
            if(selectedView != null) {
                selectedView.setContentDescription(entry.getDescription());
            }
        }
    }
    
    public static void attachDescriptionsFromXMLAndLog(View activityView, int xmlHelp) {
    	try {
			attachDescriptionsFromXML(activityView, xmlHelp);
		} catch (Exception e) {
			ALog.e("Help content reading error", e);
		}
    }
    
    /**
     * Clears the description of every descendant, but not of the root ViewGroup itself.
     */
    public static void cleanHelpData(View view) {
        if(view instanceof ViewGroup) {
            ViewGroup activityGrouptView = (ViewGroup)view;
            for(int i = 0; i < activityGrouptView.getChildCount(); i++) {
                View possitionView = activityGrouptView.getChildAt(i);
                if(possitionView.getContentDescription() != null) {
                    possitionView.setContentDescription(null);
                }
                if(possitionView instanceof ViewGroup) {
                    cleanHelpData(possitionView);
                }
            }
        } else {
            if(view.getContentDescription() != null) {
                view.setContentDescription(null);
            }
        }
    }

}
