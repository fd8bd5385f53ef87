/*
 * Supplies city suggestions to a selector view. onSearch submits a GUI task on the executor,
 * passing the previous task's future to killFutue first. The task runs the city suggestion web
 * call as a second callable, blocks for its result and sorts it by city size, then name. It then
 * posts the adapter update and the progress hiding to a Handler made when the task was created.
 * setView must be called before a search runs, since the task shows progress on the view. Failures
 * go to the listener and empty the suggestions. Map search and the scope setters do nothing.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.os.Handler;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSFullyQualifiedCityExt;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class CitySelectorController implements ISelectorController {

	private ISelectorView view;

	private IWebServiceListener listener;

	protected WebServiceExecutor webServiceExecutor = new WebServiceExecutor();

	private Future<?> future;

	private Runnable searchByNameTask;

	private SuggestionAdapter adapter;

	public CitySelectorController(Context context) {
		adapter = new SuggestionAdapter(context);
	}

	@Override
	public void onSearch(String rawSearchQuery, Scope scope, boolean rawSearchQueryChanged) {
		// Each call replaces the stored task, so only the latest query's future is kept for the
		// next killFutue.
		searchByNameTask = new SearchByNameGUITask(rawSearchQuery);
		webServiceExecutor.killFutue(future);
		this.future = webServiceExecutor.executeGUITask(searchByNameTask);
	}

	@Override
	public void onMapSearch(double longitude, double latitude) {
	}

	@Override
	public void setCountryScopeId(Long scopeId) {
	}

	@Override
	public void setForcingScopeCountryId(boolean forceCoutryConstraint) {
	}

	@Override
	public void setView(ISelectorView view) {
		this.view = view;
		this.view.setAdapter(adapter);
	}

	@Override
	public boolean hasSuggestions() {
		// False both when there is no adapter and when it holds no suggestions.
		return adapter != null && !adapter.isEmpty();
	}

	/**
	 * Very big cities come first, then big cities, then the rest; ties are broken by name,
	 * ignoring case and surrounding spaces.
	 */
	private class CityNameSizeComparator implements Comparator<PWSFullyQualifiedCityExt> {

		private String nameToCompare;

		public CityNameSizeComparator(String nameToCompare) {
			this.nameToCompare = nameToCompare;
		}

		@Override
		public int compare(PWSFullyQualifiedCityExt object1, PWSFullyQualifiedCityExt object2) {
			int big = compareCitySizes(object1, object2);
			if (big != 0) {
				return big;
			}
			// With hasCitySize false only the city name is compared; province, district and
			// commune names break ties only when it is true.
			return compareNames(object1, object2, false);
		}

		public int compareCitySizes(PWSFullyQualifiedCityExt object1, PWSFullyQualifiedCityExt object2) {
			int compareVeryBigCities = compareSizes(object1.isVeryBigCity(), object2.isVeryBigCity());
			if (compareVeryBigCities == 0) {
				return compareSizes(object1.isBigCity(), object2.isBigCity());
			} else {
				return compareVeryBigCities;
			}
		}

		public int compareNames(PWSFullyQualifiedCityExt object1, PWSFullyQualifiedCityExt object2, boolean hasCitySize) {
			int nameCompare = compareLocalized(object1.getFqc().getName(), object2.getFqc().getName());
			if (nameCompare != 0 || !hasCitySize) {
				return nameCompare;
			}
			int compareLocalized = compareLocalized(object1.getFqc().getProvinceName(), object2.getFqc().getProvinceName());
			if (compareLocalized != 0) {
				return compareLocalized;
			}
			compareLocalized = compareLocalized(object1.getFqc().getDistrictName(), object2.getFqc().getDistrictName());
			if (compareLocalized != 0) {
				return compareLocalized;
			}
			return compareLocalized(object1.getFqc().getCommuneName(), object2.getFqc().getCommuneName());
		}

		private int compareLocalized(String textA, String textB) {
			// A null name sorts after any non-null one, so ("Kraków", null) gives -1 and (null,
			// null) gives 0.
			if (textA != null && textB != null) {
				return textA.trim().compareToIgnoreCase(textB.trim());
			} else if (textA == null && textB == null) {
				return 0;
			} else if (textA == null) {
				return 1;
			} else {
				return -1;
			}
		}

		/**
		 * True sorts before false: (true, false) gives -1, (false, true) gives 1.
		 */
		private int compareSizes(boolean citySize1, boolean citySize2) {
			if (citySize1 == citySize2) {
				return 0;
			} else if (citySize1 && !citySize2) {
				return -1;
			} else {
				return 1;
			}
		}

	}

	/**
	 * The user info is converted when the task is built, so each search uses the user read for
	 * that search.
	 */
	private class SearchByNameTask implements Callable<PListImpl<PWSFullyQualifiedCityExt>> {

		private String pattern;
		private PWSUserInfo wsUser;

		private SearchByNameTask(User user, String pattern) {
			this.wsUser = DataModelConverter.convertUserInfo(user.getUserInfo());
			this.pattern = pattern;
		}

		@Override
		public PListImpl<PWSFullyQualifiedCityExt> call() throws Exception {
			return WebServiceHelper.getWebService().getCitySuggestion(pattern, false, false, false, false, false, wsUser);
		}

	}

	private class SearchByNameGUITask implements Runnable {

		private String pattern;

		private Handler handler;

		protected Future webServicePending;

		/**
		 * Read from the data store when the task object is created, that is on each onSearch.
		 */
		private User user = EPApplication.getDataStore().getUser();

		private SearchByNameGUITask(String pattern) {
			super();
			this.pattern = pattern;
			// new Handler() binds to the creating thread's Looper, so posted work runs on the
			// thread that called onSearch, and that thread needs a Looper.
			handler = new Handler();
		}

		@Override
		public void run() {
			view.showInProgress();
			SearchByNameTask searchByNameTask = new SearchByNameTask(user, pattern);
			webServiceExecutor.killFutue(webServicePending);
			webServicePending = webServiceExecutor.executeCallable(searchByNameTask);
			try {
				// get() blocks this worker until the web call returns or fails.
				final PListImpl<PWSFullyQualifiedCityExt> list = (PListImpl<PWSFullyQualifiedCityExt>) webServicePending.get();
				if (list != null) {
					// Sorting happens on the worker, before anything is posted.
					Collections.sort(list, new CityNameSizeComparator(pattern));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Clearing first makes the new suggestions replace the old ones rather
						// than append to them.
						adapter.clear();
						if (list != null) {
							for (PWSFullyQualifiedCityExt fullyQualifiedCity : list) {
								adapter.add(DataModelConverter.convertCity(fullyQualifiedCity));
							}
						}
					}
				});
			} catch (final Exception e) {
				onWebServiceException(e);
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.clear();
					}
				});
			} finally {
				// Posted after the fill or clear above, and the handler runs posts in order, so
				// hideInProgress sees the updated adapter and is told whether any suggestions
				// exist.
				if (webServicePending == null || webServicePending.isDone()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.hideInProgress(!adapter.isEmpty());
						}
					});
				}
			}
		}

	}

	private void onWebServiceException(Exception exception) {
		// Nothing is reported until setWebServiceListener has been called.
		if (listener != null) {
			listener.onWebServiceException(exception, Integer.MAX_VALUE);
		}
	}

	@Override
	public void setWebServiceListener(IWebServiceListener listener) {
		this.listener = listener;
	}

}
