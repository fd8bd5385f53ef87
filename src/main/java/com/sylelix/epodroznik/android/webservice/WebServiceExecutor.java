package com.sylelix.epodroznik.android.webservice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the web-service work of one screen off the UI thread. A GUI task (a Runnable) often
 * blocks on the callables it hands to the same executor, so the pool grows with the work
 * instead of having a fixed number of threads.
 */
public class WebServiceExecutor {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * GUI tasks that may be cancelled when the screen is left.
     */
    private final List<Future<?>> killableTasks = new ArrayList<Future<?>>();
    /**
     * GUI tasks that change data on the server; they are left to finish.
     */
    private final List<Future<?>> lastingTasks = new ArrayList<Future<?>>();

    public <T> Future<T> executeCallable(Callable<T> callable) {
        return executor.submit(callable);
    }

    public Future<?> executeGUITask(Runnable task) {
        return executeGUITask(task, true);
    }

    /**
     * @param killable whether leaving the screen may cancel the task; false for work that changes
     *            data on the server
     */
    public Future<?> executeGUITask(Runnable task, boolean killable) {
        Future<?> future = executor.submit(task);
        synchronized (this) {
            removeDone(killableTasks);
            removeDone(lastingTasks);
            (killable ? killableTasks : lastingTasks).add(future);
        }
        return future;
    }

    /**
     * Cancels (interrupting) the task of the future; null is ignored.
     */
    public void killFutue(Future<?> future) {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Cancels the killable GUI tasks still running.
     *
     * @return false while a task that may not be killed is still running (the screen should then
     *         stay), true otherwise
     */
    public synchronized boolean killOnDestroy() {
        for (Future<?> future : killableTasks) {
            future.cancel(true);
        }
        killableTasks.clear();
        removeDone(lastingTasks);
        return lastingTasks.isEmpty();
    }

    /**
     * No new tasks are taken; the running ones finish.
     */
    public void shutdown() {
        executor.shutdown();
    }

    private static void removeDone(List<Future<?>> futures) {
        for (Iterator<Future<?>> it = futures.iterator(); it.hasNext();) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
    }
}
