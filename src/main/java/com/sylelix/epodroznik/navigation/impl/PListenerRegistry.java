package com.sylelix.epodroznik.navigation.impl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners in the order they were added, each at most once. Iterating getListeners works
 * on a snapshot, so listeners may be added or removed from any thread, also while being notified.
 */
public abstract class PListenerRegistry<T> {

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

    public void addListener(T listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    protected Iterable<T> getListeners() {
        return listeners;
    }
}
