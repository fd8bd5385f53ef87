package com.sylelix.epodroznik.android.webservice;

/**
 * A screen or controller that runs web-service tasks: it is told of their errors, and it runs a
 * task again by its id (the "retry" of the network problem view).
 */
public interface IWebServiceListener {

    void onWebServiceException(Exception e, int taskId);

    /**
     * @return false when the id names no task of this listener
     */
    boolean executeTask(int taskId);
}
