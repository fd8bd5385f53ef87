/*
 * Runs navigation inside a bound Android service, and listens to the engine's outputs itself so
 * that the latest prompts can be read back through getters. start copies the route, registers this
 * object and the notification output on the output container, and binds PNavigationService. When
 * the service connects, an engine from DI is attached to the service and started with the
 * container as its output. stop, also reached through onTargetReached, stops the engine, drops the
 * listeners, ends the service and unbinds; startBackground and stopBackground move the service in
 * and out of the foreground.
 */
package com.sylelix.epodroznik.android.navigation;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.navigation.outputs.PNotificationNavigationOutput;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;
import com.sylelix.epodroznik.navigation.INavigationEngine;
import com.sylelix.epodroznik.navigation.INavigationManager;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.impl.PNavigationOutputContainer;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;

import java.util.ArrayList;

import outer.ALog;

public class PNavigationManager implements INavigationManager, INavigationOutput
{
	public static final String TAG = "Navigation";

	private Context context;
	private INavigationEngine navigationEngine;
	/**
	 * Passes each engine callback on to every registered output, this manager included.
	 */
	private PNavigationOutputContainer navigationOutputContainer;
	private INavigationOutput notificationOutput;
	/**
	 * Copy made by start and cleared by stop; null means no navigation, which
	 * isNavigationInProgress and onServiceConnected check.
	 */
	private PConnectionRoute connectionRoute;
	/**
	 * Set only once the service connects, so it may still be null right after start.
	 */
	private PNavigationService navigationService;
	/**
	 * Result of bindService, so stop unbinds only after a bind that succeeded.
	 */
	private boolean isServiceBound = false;
	private boolean isRunBackground = false;

	// informacje o aktualnym polozeniu
	private String currentNavigationPrompt;
	/**
	 * These display fields are filled by the showNavigationPrompt and showNextStickPrompt
	 * callbacks and read by the getters; start and stop reset the texts, sticks and waiting flag.
	 */
	private String currrentDistanceInfoString;
	private boolean showDistanceInfoAlert;
	private PStickRoute currentStick;
	private PStickRoute nextStick;
	private float stickProgres;
	private boolean isWaitingForStickBegin;
	private String nextStickNavigationPrompt;

	public PNavigationManager( Context context, NotificationCenter notificationCenter, ISettingsStore settingsStore )
	{
		this.context = context;
		navigationOutputContainer = new PNavigationOutputContainer();
		notificationOutput = new PNotificationNavigationOutput( context, this, notificationCenter, settingsStore );
	}


	@Override
	public synchronized void start( PConnectionRoute connectionRoute )
	{

		// kopia trasy z ta sama lista odcinkow
		this.connectionRoute = new PConnectionRoute();
		this.connectionRoute.setId( connectionRoute.getId() );
		this.connectionRoute.setRelationCaption( connectionRoute.getRelationCaption() );
		// A new list holding the same stick objects: later changes to the caller's list do not
		// reach navigation, but the sticks themselves are shared with the engine.
		this.connectionRoute.setSticks( new ArrayList<PStickRoute>() );
		this.connectionRoute.getSticks().addAll( connectionRoute.getSticks() );

		navigationOutputContainer.addListener( this );

		isRunBackground = false;
		currentStick = null;
		nextStick = null;

		currentNavigationPrompt = "";
		currrentDistanceInfoString = "";
		nextStickNavigationPrompt = "";
		isWaitingForStickBegin = false;

		Intent intent = new Intent( context, PNavigationService.class );
		// Binding is asynchronous; the engine starts only in onServiceConnected.
		isServiceBound = context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE );

		addOutput( notificationOutput );
	}


	@Override
	public synchronized void stop()
	{
		isRunBackground = false;
		currentStick = null;
		nextStick = null;

		currentNavigationPrompt = "";
		currrentDistanceInfoString = "";
		nextStickNavigationPrompt = "";
		isWaitingForStickBegin = false;

		connectionRoute = null;

		if ( navigationEngine != null )
		{
			navigationEngine.stop();
			navigationEngine = null;
		}
		// After the engine has stopped, so that the outputs get onNavigationStopped. Drops this
		// manager and the notification output as well; start adds both again.
		navigationOutputContainer.removeAllListeners();

		if ( navigationService != null )
		{
			navigationService.stopForeground( true );
			navigationService.stopSelf();
			navigationService = null;
			ALog.i( TAG, "Navigation stopped." );
		}
		if ( isServiceBound )
		{
			context.unbindService( serviceConnection );
			isServiceBound = false;
		}
	}


	@Override
	public synchronized void startBackground()
	{
		// Returns early if already in the foreground. It also does nothing, and reports nothing,
		// while the service is not connected or no route is set.
		if ( isRunBackground == true )
		{
			return;
		}
		if ( navigationService != null )
		{
			if ( connectionRoute != null )
			{
				Notification notification = NotificationsHelper.buildNotification( context, connectionRoute );
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
				{
					NotificationsHelper.createNotificationChannel( context );
				}
				try
				{
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
					{
						// From Android Q on the location service type is passed; both branches use
						// the same notification id.
						navigationService.startForeground( 978613456, notification,
								ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION );
					}
					else
					{
						navigationService.startForeground( 978613456, notification );
					}
				}
				catch ( Exception e )
				{
					// Any exception from startForeground is reported as a missing permission.
					// isRunBackground stays false, so a later call tries again.
					ALog.e( TAG, e, "Missing location permission for navigation in background." );
					throw new MissingPermissionException();
				}
				isRunBackground = true;
				ALog.i( TAG, "Navigation moved to background." );
			}
		}
	}


	@Override
	public synchronized boolean isInBackground()
	{
		return isRunBackground;
	}


	@Override
	public synchronized void stopBackground()
	{
		// The service may not be connected yet.
		if ( navigationService != null ) navigationService.stopForeground( true );
		isRunBackground = false;
	}


	@Override
	public void addOutput( INavigationOutput navigationOutput )
	{
		navigationOutputContainer.addListener( navigationOutput );
	}


	@Override
	public void removeOutput( INavigationOutput navigationOutput )
	{
		navigationOutputContainer.removeListener( navigationOutput );
	}


	@Override
	public INavigationOutput getNavigationOutputContainer()
	{
		return navigationOutputContainer;
	}


	@Override
	public PConnectionRoute getConnectionRoute()
	{
		return connectionRoute;
	}


	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected( ComponentName name )
		{
			ALog.i( TAG, "Navigation Service DISCONNECTED" );
			// Only the service reference is dropped; the engine and isRunBackground are left as
			// they are.
			navigationService = null;
		}


		private void createEngineIfNotExists()
		{
			if ( navigationEngine == null )
			{
				// An engine kept from an earlier connection is reused; stop clears it, so the next
				// start gets a new instance.
				navigationEngine = DI.INSTANCE.getNavigationEngineNewInstance();
			}
		}


		@Override
		public void onServiceConnected( ComponentName name, IBinder service )
		{
			ALog.i( TAG, "Navigation Service CONNECTED" );
			// With no route, as after stop, nothing is started.
			if ( connectionRoute == null ) return;
			navigationService = ((PNavigationService.PNavigationServiceBinder)service).getNavigationService();
			createEngineIfNotExists();
			navigationService.setNavigationEngine( navigationEngine );
			// The engine reports to the container, which passes each callback on to this manager
			// and the other outputs.
			navigationEngine.start( connectionRoute, navigationOutputContainer );
			ALog.i( TAG, "Navigation started for " + connectionRoute.getRelationCaption() );
		}
	};


	// Callbacks

	@Override
	public void onNavigationStarting()
	{
	}


	@Override
	public void onNavigationStopped()
	{
	}


	@Override
	public void onTargetReached()
	{
		// Reaching the target ends navigation the same way an explicit stop does.
		stop();
	}


	@Override
	public boolean isNavigationInProgress()
	{
		// True from start until stop, even before the service has connected.
		return connectionRoute != null;
	}


	@Override
	public void showNavigationPrompt( PStickRoute stick,
	                                  String prompt,
	                                  String distanceInfo,
	                                  float stickProgress,
	                                  boolean showDistanceInfoAlert,
	                                  boolean isWaitingForStickBegin )
	{
		// Keeps the latest main prompt so the getters can serve it later.
		currentStick = stick;
		currentNavigationPrompt = prompt;
		currrentDistanceInfoString = distanceInfo;
		this.isWaitingForStickBegin = isWaitingForStickBegin;
		this.stickProgres = stickProgress;
		this.showDistanceInfoAlert = showDistanceInfoAlert;
	}


	@Override
	public void showNextStickPrompt( PStickRoute stick, String prompt )
	{
		// Keeps the look-ahead prompt for getNextStickPrompt and getNextStick.
		nextStick = stick;
		nextStickNavigationPrompt = prompt;
	}


	/**
	 * This manager only records prompts; notifications and map centring are left to the other
	 * outputs.
	 */
	@Override
	public void showGotLostNotification( String text )
	{
	}


	@Override
	public void showLateForStickNotification( String text )
	{
	}


	@Override
	public void showStickLastStopNotification( String title, String text )
	{
	}


	@Override
	public void showBeforeStickLastStopNotification( String title, String text )
	{
	}


	@Override
	public void centerOnStop( PStickRoute stick, PRoutePoint point )
	{
	}


	@Override
	public void hideNavigationNotification()
	{
	}


	@Override
	public boolean isEnabled()
	{
		return true;
	}


	@Override
	public PNavigationContext getNavigationContext()
	{
		// Null when no engine has been created yet or after stop.
		return navigationEngine == null ? null : navigationEngine.getNavigationContext();
	}


	@Override
	public String getCurrentNavigationPrompt()
	{
		return currentNavigationPrompt;
	}


	@Override
	public String getCurrrentDistanceInfo()
	{
		return currrentDistanceInfoString;
	}


	@Override
	public boolean getShowDistanceInfoAlert()
	{
		return showDistanceInfoAlert;
	}


	@Override
	public boolean isWaitingForStickBegin()
	{
		return isWaitingForStickBegin;
	}


	@Override
	public String getNextStickNavigationPrompt()
	{
		return nextStickNavigationPrompt;
	}


	@Override
	public PStickRoute getCurrentStick()
	{
		return currentStick;
	}


	@Override
	public PStickRoute getNextStick()
	{
		return nextStick;
	}


	@Override
	public void refreshContentView()
	{
	}


	@Override
	public boolean isInitializing()
	{
		// False while no engine exists.
		return navigationEngine != null && navigationEngine.isInitializing();
	}


	@Override
	public void stopTimeAccuracyChecking()
	{
		if ( navigationEngine != null )
		{
			navigationEngine.getTimeAccuracyGuard().stop();
		}
	}


	@Override
	public float getCurrentStickProgers()
	{
		return stickProgres;
	}

}
