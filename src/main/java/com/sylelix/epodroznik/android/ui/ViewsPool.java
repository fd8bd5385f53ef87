package com.sylelix.epodroznik.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reuses views: each view in use is kept under a tag; detached views go back to the pool.
 *
 * @param <V> the view type
 * @param <K> the tag type
 */
public abstract class ViewsPool<V extends View, K> {

    private final Map<K, V> usedViews = new HashMap<K, V>();

    private final List<V> freeViews = new ArrayList<V>();

    protected abstract V createView();

    /**
     * Called when a view goes back to the pool.
     */
    protected abstract void releaseView(V view);

    /**
     * @return the view in use under the tag; a free (or new) view is taken for a new tag
     */
    public View getViewWithTag(K tag) {
        V view = usedViews.get(tag);
        if (view == null) {
            view = freeViews.isEmpty() ? createView() : freeViews.remove(freeViews.size() - 1);
            usedViews.put(tag, view);
        }
        return view;
    }

    /**
     * Takes the pool's views out of the layout and back to the pool.
     */
    public void detatchView(ViewGroup layout) {
        Iterator<Map.Entry<K, V>> iterator = usedViews.entrySet().iterator();
        while (iterator.hasNext()) {
            V view = iterator.next().getValue();
            if (view.getParent() == layout) {
                layout.removeView(view);
                iterator.remove();
                free(view);
            }
        }
    }

    public void detachViewByTag(K tag) {
        V view = usedViews.remove(tag);
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            free(view);
        }
    }

    public boolean hasViewWithId(K tag) {
        return usedViews.containsKey(tag);
    }

    /**
     * @return the view in use under the tag, null if there is none
     */
    public View getUndetatchedView(K tag) {
        return usedViews.get(tag);
    }

    private void free(V view) {
        releaseView(view);
        freeViews.add(view);
    }
}
