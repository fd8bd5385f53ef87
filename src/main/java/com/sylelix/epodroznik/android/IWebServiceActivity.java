package com.sylelix.epodroznik.android;

import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;

/**
 * What the controllers of a web-service screen need from it: its task executor, its progress and
 * error dialogs, and its UI thread.
 */
public interface IWebServiceActivity extends IWebServiceListener {

    WebServiceExecutor getWSTaskManager();

    PendingGUIHelper getInProgressComponentsManager();

    void runOnUiThread(Runnable runnable);
}
