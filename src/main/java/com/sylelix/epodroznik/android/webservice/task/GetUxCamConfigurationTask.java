/*
 * Fetches the UxCam configuration for a user from the web service on a background thread and
 * passes it to an optional listener. The client and the user both come from suppliers, so they are
 * read only when call() runs.
 */
package com.sylelix.epodroznik.android.webservice.task;

import android.util.Log;

import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWsUxCamConfiguration;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

public class GetUxCamConfigurationTask implements Callable<PWsUxCamConfiguration> {
    
    private static final String TAG = GetUxCamConfigurationTask.class.getSimpleName();

    private final Supplier<IWebService> client;
    private final Supplier<PWSUserInfo> userSupplier;
    private final OnUxCamConfigurationListener listener;

    public GetUxCamConfigurationTask(Supplier<IWebService> client, Supplier<PWSUserInfo> userSupplier, OnUxCamConfigurationListener configurationListener) {
        this.client = client;
        this.userSupplier = userSupplier;
        this.listener = configurationListener;
    }

    @Override
    public PWsUxCamConfiguration call() {
        try {
            Log.d(TAG, "Getting UxCam configuration");
            // Any failure, including one thrown by a supplier, is logged and turned into null, so
            // listeners must handle a null configuration.
            return client.get().getUxCamConfiguration(userSupplier.get());
        } catch (Exception e) {
            Log.e(TAG, "Error while getting UxCam configuration", e);
            return null;
        }
    }

    public void execute() {
        // The executor has one thread, so the second task starts only after call() has finished,
        // and configuration.get() then returns at once. The listener therefore runs on that worker
        // thread, not on the caller's thread. Shutting down in finally lets the thread end after
        // both tasks, and each execute() creates its own executor.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<PWsUxCamConfiguration> configuration = executor.submit(this);
        executor.submit(() -> {
            try {
                PWsUxCamConfiguration currentConfiguration = configuration.get();
                if(listener != null) {
                    listener.onUxCamConfiguration(currentConfiguration);
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "Exception while executing task", e);
                // This restores the interrupt flag that the exception cleared.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Log.e(TAG, "Error while executing task", e);
            } finally {
                executor.shutdown();
            }
        });
    }

    /**
     * Receives the fetched configuration, or null when fetching failed.
     */
    public interface OnUxCamConfigurationListener {
        void onUxCamConfiguration(PWsUxCamConfiguration configuration);
    }
}
