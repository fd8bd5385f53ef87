/*
 * Shows legal and regulation documents in one reusable fullscreen dialog whose body is a web view
 * layered with a progress indicator. Each click handler first switches the dialog to its loading
 * state and then fetches content. Remote pages are downloaded as HTML strings on a background
 * thread and handed to the web view on the UI thread. The carrier case goes through the
 * web-service task manager of the activity given to setWsActivity, and the licence URL is loaded
 * straight into the view. When a page finishes and is drawn, the progress indicator is removed and
 * the view restored. Failures replace the page with a centered error message, or offer a retry
 * when the device is offline.
 */
package com.sylelix.epodroznik.android.ui.components.reservationsummary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.WebUtils;
import com.sylelix.epodroznik.android.ui.components.EmbededInProgress;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.task.CarrierRegulationsTask;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.Future;

public class RegulationsController implements IRegulationsViewController,
		OnDialogResultListener, IWebServiceListener {

	/**
	 * Task id of the carrier regulations request; also reused as the id for offline retries and
	 * for errors of downloaded pages.
	 */
	private static final int TASK_ID_REGULATIONS = -1;

	/**
	 * Created lazily by getRegulationView and shared by every document the dialog shows.
	 */
	private WebView regulationsView;

	/**
	 * Holds the web view and, while loading, a progress indicator inserted at child index 0.
	 */
	private RelativeLayout composite;

	/**
	 * Must be an Activity: it is cast to one for UI-thread posting and for the link interceptor.
	 */
	private Context context;

	/**
	 * A single dialog reused for every document; only its title, content state and labels change
	 * per click.
	 */
	private TwoButtonDialog dialog;

	private IWebServiceActivity wsActivity;

	/**
	 * Built once by createGUITasks and rerun for every carrier request; it reads carrierId when it
	 * runs, not when it is built.
	 */
	private Runnable regulationsGUITask;
	
	/**
	 * Thread of the latest link check; a newer link click interrupts it if it is still alive.
	 */
	private Thread webviewInterceptor;
	
	/**
	 * Shows the offline retry component inside this dialog when a download fails without
	 * connectivity.
	 */
	private PendingGUIHelper dialogHelper;
	
	/**
	 * Thread of the latest page download; starting a new one interrupts the previous one if alive.
	 */
	private Thread downloadingThread;

	/**
	 * The dialog is built here, so every click handler can rely on it existing.
	 */
	public RegulationsController(Context context) {
		this.context = context;
		createDialog();
	}

	/**
	 * Content keys passed to the dialog's setContent, telling it whether the loaded page or the
	 * loading state is shown.
	 */
	protected static final int REGULATIONS = 1;

	protected static final int INPROGESS = 2;

	/**
	 * Lazily builds the container and adds the web view filling it in both directions (-1 is
	 * MATCH_PARENT).
	 */
	protected RelativeLayout getComposite() {
		if (composite == null) {
			composite = new RelativeLayout(context);
			composite.addView(getRegulationView(), -1, -1);
		}
		return composite;
	}

	/**
	 * Lazily creates the web view and wires its client; every later call returns the same
	 * instance.
	 */
	protected WebView getRegulationView() {
		if (regulationsView == null) {
			regulationsView = new WebView(context);
			// Removes the progress indicator once the page has actually been drawn
			final WebView.PictureListener listener = new WebView.PictureListener() {
				@Override
				@Deprecated
				public void onNewPicture(WebView view, Picture picture) {
					// Child 0 is where setDialogContent inserts the progress indicator, so that
					// child is removed only if it is not the web view itself.
					RelativeLayout cmp = getComposite();
					if (cmp != null && cmp.getChildCount() > 0) {
						View progress = cmp.getChildAt(0);
						if (progress != null && progress != regulationsView) {
							cmp.removeView(progress);
						}
					}
					// Undoes what the loading state changed: the hidden visibility and the zero
					// height.
					getRegulationView().setVisibility(WebView.VISIBLE);
					getRegulationView().getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

					// Unregisters itself so only the first picture after a page load runs this
					// clean-up; onPageFinished installs it again for the next page.
					regulationsView.setPictureListener(null);
				}
			};
			WebViewClient client = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webview, String url) {
					if (webviewInterceptor != null && webviewInterceptor.isAlive()) {
						try{
							webviewInterceptor.interrupt();
						} catch (Exception e) {		
						}
					}
					
					WebViewRequestInterceptor interceptor = 
						new WebViewRequestInterceptor((Activity)context, webview, url);
					webviewInterceptor = new Thread(interceptor);
					webviewInterceptor.start();	
					
					// Returning true stops the web view from loading the link itself; the
					// interceptor thread either loads it or opens a PDF viewer.
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Switches the dialog to the loaded state but leaves the progress indicator in
					// place until the listener sees the page drawn.
					setDialogContent(REGULATIONS);
					regulationsView.setPictureListener(listener);
				}
			};
			regulationsView.setWebViewClient(client);
			// Pages given without an explicit charset are decoded as UTF-8.
			regulationsView.getSettings().setDefaultTextEncodingName("utf-8");
		}
		return regulationsView;
	}

	private void createDialog() {
		// Initial labels are Save and Cancel; setDialogContent later sets the first label to OK
		// and passes null for the second.
		dialog = DialogUtils.createTwoButtonDialog(context, context
				.getString(R.string.ep_str_button_save), context
				.getString(R.string.ep_str_button_cancel));
		dialog.setFullscreen(true);
		// Button clicks arrive in onDialogResult, which hides the dialog.
		dialog.setOnButtonClickListener(this);
		// Lets the network-problem component be shown in this dialog with this controller as its
		// listener.
		dialogHelper = new PendingGUIHelper(context, this);
	}

	/**
	 * Both cases put the composite into the dialog; only the loading case adds a progress
	 * indicator and hides the web view.
	 */
	protected void setDialogContent(int content) {
		switch (content) {
		case REGULATIONS:
			dialog.setContent(getComposite(), REGULATIONS);
			dialog.setButtonsLabels(context.getString(R.string.ep_str_button_ok), null);
			break;
		case INPROGESS:
			dialog.setContent(getComposite(), INPROGESS);
			// The web view stays in the composite but takes no space until the picture listener
			// restores it.
			getRegulationView().setVisibility(WebView.INVISIBLE);
			getRegulationView().getLayoutParams().height = 0;
			// The progress indicator fills the whole composite.
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			EmbededInProgress progress = new EmbededInProgress(context);
			// Index 0 places it before the web view, which is the position the picture listener
			// checks and removes.
			getComposite().addView(progress, 0, layout);
			dialog.setButtonsLabels(context.getString(R.string.ep_str_button_ok), null);
			break;
		}
	}

	/**
	 * Downloads the page as a string and loads it into the web view with no base URL.
	 */
	private void setWebContentUrl(final String url) {
		Runnable code = new Runnable() {
			@Override
			public void run() {
				Activity ctx = (Activity) context;
				try {
					// Blocking download on this background thread; any failure moves to the catch
					// below.
					final String html = WebUtils.getHtml(url);
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getRegulationView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
						}
					});
				} catch (final Exception ex) {
					// Offline: the dialog shows a retry component whose executeTask starts this
					// same download again with the same URL.
					if (!EPApplication.getApplicationInstance().isInternetConnected()) {
						IWebServiceListener listener = new IWebServiceListener() {
							@Override
							public boolean executeTask(int taskId) {
								setWebContentUrl(url);
								return true;
							}
							
							@Override
							public void onWebServiceException(Exception e, int taskId) {
								RegulationsController.this.onWebServiceException(e, taskId);
							}
						};
						dialogHelper.showNetworkProblemComponent(TASK_ID_REGULATIONS, INPROGESS, listener, null);
					} else {
						// Online failure: the error page is set from the UI thread, like every
						// other web view update here.
						ctx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onWebServiceException(ex, TASK_ID_REGULATIONS);
							}
						});
					}
				}
			}
		};
		
		// A new click supersedes any download still running, which is interrupted before the new
		// thread starts.
		if (downloadingThread != null && downloadingThread.isAlive()) {
			try {
				downloadingThread.interrupt();
			} catch (Exception e) {
			}
		}
		downloadingThread = new Thread(code);
		downloadingThread.start();
	}
	
	/**
	 * Loads the URL directly in the web view on the caller's thread with no download step; errors
	 * are reported with task id 0.
	 */
	private void setLocalContentUrl(String url) {
		try {
			getRegulationView().loadUrl(url);
		} catch (Exception e) {
			onWebServiceException(e, 0);
		}
	}

	@Override
	public void onTicketRegulationsClicked(List<Long> carrierIds) {
		// Each handler enters the loading state before fetching, so the progress indicator is in
		// place when the page arrives.
		setDialogContent(INPROGESS);

		// Carrier ids become one query parameter joined by '|': ids 5 and 12 give the suffix
		// "&carrierIdsList=5|12". A null or empty list adds nothing.
		String carriers = "";
		if (carrierIds != null && !carrierIds.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			builder.append("&carrierIdsList=");
			for (Long carrierId : carrierIds) {
				builder.append(carrierId);
				builder.append('|');
			}
			// Drops the trailing '|' left by the loop.
			builder.deleteCharAt(builder.length() - 1);
			carriers = builder.toString();
		}
		String sellingRegulationsUrl = DI.INSTANCE.getAppProperties().getSellingRegulationsUrl();
		setWebContentUrl(sellingRegulationsUrl + carriers);
		// The dialog is shown at once with the progress indicator; the page replaces it once
		// loaded and drawn.
		dialog.setTitle(R.string.ep_str_reservation_summary_ticket_regulations);
		dialog.show();
	}

	@Override
	public void onPersonalDataUsageClicked() {
		setDialogContent(INPROGESS);
		String personalDataUsageUrl = DI.INSTANCE.getAppProperties().getPersonalDataUsageUrl();
		setWebContentUrl(personalDataUsageUrl);
		dialog.setTitle(R.string.ep_str_reservation_summary_personal_data_usage_regulations);
		dialog.show();
	}

	/**
	 * Any button, whatever its kind or index, only hides the dialog.
	 */
	@Override
	public void onDialogResult(DialogBase dialog, int kind, int which) {
		dialog.hide();
	}

	@Override
	public void onFeeInfoClicked() {
		setDialogContent(INPROGESS);
		String reservationFeeInfoUrl = DI.INSTANCE.getAppProperties().getReservationFeeInfoUrl();
		setWebContentUrl(reservationFeeInfoUrl);
		dialog.setTitle(R.string.ep_str_reservation_summary_reservation_fee_info);
		dialog.show();
	}

	/**
	 * Carrier chosen by the last carrier click, read by regulationsGUITask when it runs.
	 */
	private long carrierId;

	/**
	 * Unlike the other handlers this one does not show the dialog itself: the GUI task shows it
	 * after the carrier's HTML is loaded. setWsActivity must have been called first.
	 */
	@Override
	public void onCarrierRegulationsInfoClicked(long carrierId) {
		this.carrierId = carrierId;
		setDialogContent(INPROGESS);
		dialog.setTitle(R.string.ep_str_dialog_title_carrier_regulations);
		executeTask(TASK_ID_REGULATIONS);
	}

	@Override
	public void onAppLicenceClicked() {
		setDialogContent(INPROGESS);
		String appLicenceUrl = DI.INSTANCE.getAppProperties().getAppLicenceUrl();
		// The licence URL is loaded by the web view itself rather than downloaded as a string.
		setLocalContentUrl(appLicenceUrl);
		dialog.setTitle(R.string.ep_str_about_license);
		dialog.show();
	}
	
	@Override
	public void onPrivacyPolicyClicked() {
		setDialogContent(INPROGESS);
		String privacyPolicyUrl = DI.INSTANCE.getAppProperties().getPrivacyPolicyUrl();
		setWebContentUrl(privacyPolicyUrl);
		dialog.setTitle(R.string.ep_str_reservation_summary_privacy_policy_usage_regulations);
		dialog.show();
	}

	@Override
	public void onMoreLegalInfoClicked() {
		setDialogContent(INPROGESS);
		String moreLegalInfoUrl = DI.INSTANCE.getAppProperties().getMoreLegalInfoUrl();
		setWebContentUrl(moreLegalInfoUrl);
		dialog.setTitle(R.string.ep_str_reservation_summary_customer_rights_info_dialog_title);
		dialog.show();
	}

	/**
	 * Must be called before any carrier click, since executeTask throws without it.
	 */
	public void setWsActivity(IWebServiceActivity activity) {
		this.wsActivity = activity;
	}

	/**
	 * Builds the carrier runnable only once; any other task id leaves it null.
	 */
	private void createGUITasks(int taskId) {
		if (regulationsGUITask == null) {
			if (TASK_ID_REGULATIONS == taskId) {
				regulationsGUITask = new Runnable() {
					@Override
					public void run() {

						CarrierRegulationsTask task = new CarrierRegulationsTask(carrierId,
								EPApplication.getDataStore().getUser());
						// One request: the task was executed twice, and the first answer was dropped.
						final Future future = wsActivity.getWSTaskManager().executeCallable(task);
						// future.get() waits on this background thread until the task completes.
						String html = null;
						Exception error = null;
						try {
							// The result is cast to String; a task failure or a wrong type is
							// caught and ends in the error page below.
							html = (String) future.get();
						} catch (Exception e) {
							error = e;
						}
						// Copies into final locals so the UI-thread runnable can capture them.
						final String result = html;
						final Exception failure = error;

						wsActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failure in the task or in loading shows the error page.
								try {
									if (failure != null) {
										throw failure;
									}
									getRegulationView().loadDataWithBaseURL(null, 
											result, "text/html", "utf-8", null);
									// The dialog is shown only after the page has been handed to
									// the web view.
									dialog.show();
								} catch (Exception e) {
									onWebServiceException(e, TASK_ID_REGULATIONS);
								}
							}
						});
					}
				};
			}
		}
	}

	/**
	 * Returns true only for TASK_ID_REGULATIONS, after handing its runnable to the activity's task
	 * manager; other ids do nothing and return false.
	 */
	@Override
	public boolean executeTask(int taskId) {
		if (wsActivity == null) {
			throw new IllegalStateException("WS context Activity must be set");
		}
		createGUITasks(taskId);
		switch (taskId) {
		case TASK_ID_REGULATIONS:
			wsActivity.getWSTaskManager().executeGUITask(regulationsGUITask);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Ignores the exception and task id and replaces the page with a centered, localized
	 * downloading-problem message.
	 */
	@Override
	public void onWebServiceException(Exception e, int taskId) {
		getRegulationView().loadData(
				WebUtils.center(context
						.getString(R.string.ep_str_html_downloading_problem)),
				"text/html; charset=UTF-8", null);
	}

	/**
	 * Opens PDF links in an external viewer and loads all other links in the web view.
	 */
	private class WebViewRequestInterceptor implements Runnable {
		
		/**
		 * Matched as a substring of the Content-Type header, so values with parameters such as
		 * "application/pdf; name=x" still count.
		 */
		private static final String PDF_MIMETYPE = "application/pdf";
		
		private Activity ctx;
		private String url;
		private WebView view;
		
		public WebViewRequestInterceptor(Activity ctx, WebView view, String url) {
			this.ctx = ctx;
			this.url = url;
			this.view = view;
		}

		@Override
		public void run() {
            // Both outcomes are posted back to the UI thread, since this runs on the interceptor's
            // own thread.
            if (isPdfUrl(url)) {
			    ctx.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
					    openPDF(WebViewRequestInterceptor.this.url);
				    }
			    });
            } else {
            	ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                          view.loadUrl(url);                                    
                    }
              });
            }
		}
		
        /**
         * Asks the system to pick a PDF viewer; the new-task flag is needed because the activity
         * is started from the application context, not an activity.
         */
        private void openPDF(String url) {
            Uri path = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, PDF_MIMETYPE);
            Intent pdfOpenIntent = Intent.createChooser(intent, "PDF");
            pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            EPApplication.getApplicationInstance().getApplicationContext().startActivity(pdfOpenIntent);

        }
        
        private boolean isPdfUrl(String url) {
            if (url.endsWith(".pdf")) {
            	return true;
            } else {
            	String contentType = getContentType(url);
            	return contentType != null && contentType.contains(PDF_MIMETYPE);
            }
        }

        /**
         * getContentLength forces the connection before the header is read; any IOException,
         * including a malformed URL, yields null, which isPdfUrl treats as not a PDF.
         */
        private String getContentType(String stringUrl) {
            try {
                URL url = new URL(stringUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.getContentLength();
                return urlConnection.getHeaderField("Content-Type");
            } catch (IOException e) {
                return null;
            }
        }
	}

}
