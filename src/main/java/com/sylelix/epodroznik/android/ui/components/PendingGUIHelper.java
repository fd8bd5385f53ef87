/*
 * Drives the progress, error, success, message and network-problem views of one screen, and turns
 * web-service exceptions into those views. Public calls may come from any thread. postGUIRunnable
 * runs the work inline on the main thread and otherwise posts it to the Handler made at
 * construction, so dialog fields are touched on the GUI side. Dialogs, the loader animation and
 * the pool of embedded progress views are built lazily on first use and then reused.
 * handleCommonException is the entry point for failures: it unwraps the exception, picks a dialog
 * or the network-problem view, and rethrows what it does not handle, which
 * handleOnlyCommonExceptions routes to handleUncaughtException.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.LoginActivity;
import com.sylelix.epodroznik.android.LoginRegisterActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.AnimatedDrawablesFactory;
import com.sylelix.epodroznik.android.synchronization.SynException;
import com.sylelix.epodroznik.android.ui.ViewsPool;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.InProgressDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.MessageButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.MessageDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.client.NetProblemException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import outer.ALog;

public class PendingGUIHelper {

	/* ****************************************************************** CONSTANTS */

	private static final int DEFAULT_EMBEDED_ID = Integer.MAX_VALUE;

	/**
	 * Tag set as the error dialog's view id for login failures; errorDialogListener compares the
	 * reported viewId against it to decide whether to log out.
	 */
	private static final int LOGIN_ERROR = 1;

	/* ****************************************************************** VARIABLES */

	private Context context;

	/**
	 * One loader animation shared by every EditText passed to showInProgressEditText; stopping it
	 * in hideInProgressEditText or setEditTextError stops it for all of them.
	 */
	private AnimationDrawable animation;

	private InProgressDialog inProgressDialog;

	private MessageButtonDialog errorDialog;

	private MessageButtonDialog successDialog;

	private MessageDialog messageDialog;

	/**
	 * Created in the constructor and reused; its content is always networkProblemView, refilled
	 * before each display.
	 */
	private DialogBase problemDialog;

	/**
	 * Created on first use by getViewPool; holds EmbededInProgress views keyed by integer tags.
	 */
	private ViewsPool<EmbededInProgress, Integer> embededInProgressPool;

	/**
	 * The no-argument Handler binds to the Looper of the thread running the constructor, so the
	 * helper must be built on a thread with a Looper, normally the main thread; posted work runs
	 * there.
	 */
	protected Handler guiThread;

	/**
	 * defaultErrorDialogListener only hides the error dialog; errorDialogListener also handles
	 * login errors and is installed only for PWSLoginException.
	 */
	private OnDialogResultListener defaultErrorDialogListener;
	private OnDialogResultListener errorDialogListener;

	/**
	 * Default listener for the handleCommonException and handleOnlyCommonExceptions overloads that
	 * take no listener, and given to the network-problem view at construction.
	 */
	private IWebServiceListener executor;

	private NetworkProblemView networkProblemView;

	/* ****************************************************************** CONSTRUCTORS */

	public PendingGUIHelper(Context context, IWebServiceListener executor) {
		super();
		this.context = context;
		this.guiThread = new Handler();
		this.executor = executor;
		// The problem view and its dialog exist from the start, unlike the other dialogs, which
		// are created lazily.
		this.networkProblemView = new NetworkProblemView(context, executor);
		this.problemDialog = DialogUtils.createContentDialog(context);
	}

	/* ****************************************************************** GETTERS AND SETTERS */

	private AnimationDrawable getSmallAnimation() {
		// Created once and set to loop, so the edit-text indicator keeps spinning until it is
		// stopped.
		if (animation == null) {
			animation = AnimatedDrawablesFactory.getSmallLoaderAnimation(context);
			animation.setOneShot(false);
		}
		return animation;
	}

	/* ****************************************************************** FUNCTIONS */

	protected void createSuccessDialog() {
		// The message starts empty and is set by showSuccessDialog before each display; the OK
		// button only hides the dialog, keeping it for reuse.
		successDialog = DialogUtils.createMessageButtonDialog(context,
		// Message
		"",
		// Button 1
		context.getString(R.string.ep_str_button_ok), null,
		// Layout
		R.layout.style_button_accept);

		OnDialogResultListener successDialogListener = new OnDialogResultListener() {

			@Override
			public void onDialogResult(DialogBase dialog, int buttonType, int viewId) {
				successDialog.hide();
			}

		};

		successDialog.setOnButtonClickListener(successDialogListener);
	}

	protected void createMessageDialog() {
		messageDialog = DialogUtils.createMessageDialog(context);
	}

	/**
	 * Besides building the dialog, installs the hide-only default listener and makes sure
	 * errorDialogListener exists, because the login path installs it right after this call.
	 */
	protected void createErrorDialog() {
		errorDialog = DialogUtils.createMessageButtonDialog(context,
		// Message
		"",
		// Button 1
		context.getString(R.string.ep_str_button_ok), null,
		// Layout
		R.layout.style_button_static);

		defaultErrorDialogListener = new OnDialogResultListener() {

			@Override
			public void onDialogResult(DialogBase dialog, int buttonType, int viewId) {
				hideErrorDialog();
			}

		};

		errorDialog.setOnButtonClickListener(defaultErrorDialogListener);
		createDialogListener();
	}

	/**
	 * Reuses one progress dialog created on the first call. With isButtonVisible true the loader
	 * animation is stopped; otherwise it plays. Both public overloads pass false.
	 */
	private void showInProgressDialog(final String text, final boolean isButtonVisible) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (inProgressDialog == null) {
					inProgressDialog = DialogUtils.createInProgressDialog(context, "");
				}

				inProgressDialog.getMessageTextView().setText(text);
				inProgressDialog.setButtonVisible(isButtonVisible);
				inProgressDialog.getDialog().show();
				if (isButtonVisible) {
					inProgressDialog.stopAnimation();
				} else {
					inProgressDialog.playAnimation();
				}
			}
		});
	}

	public void showInProgressDialog(int textId) {
		showInProgressDialog(context.getString(textId), false);
	}

	public void showInProgressDialog(String text) {
		showInProgressDialog(text, false);
	}

	/**
	 * Hides rather than dismisses, so the same dialog can be shown again; does nothing if no
	 * progress dialog was ever created.
	 */
	public void hideInProgressDialog() {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (inProgressDialog != null) {
					inProgressDialog.getDialog().hide();
					inProgressDialog.stopAnimation();
				}
			}
		});
	}

	public void showErrorDialog(String errorMessage) {
		showErrorDialog(new SpannedString(errorMessage), null);
	}

	public void showErrorDialog(Spanned errorMessage) {
		showErrorDialog(errorMessage, null);
	}

	public void showErrorDialog(String errorMessage, OnDialogResultListener customDialogListener) {
		showErrorDialog(new SpannedString(errorMessage), customDialogListener);
	}

	/**
	 * Every overload ends here. The listener is set on each call, so a custom listener from an
	 * earlier call does not linger: passing null restores the default hide-only listener.
	 */
	public void showErrorDialog(final Spanned errorMessage, final OnDialogResultListener customDialogListener) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (errorDialog == null) {
					createErrorDialog();
				}
				errorDialog.getMessageTextView().setText(errorMessage);
				if (customDialogListener != null) {
					errorDialog.setOnButtonClickListener(customDialogListener);
				} else {
					errorDialog.setOnButtonClickListener(defaultErrorDialogListener);
				}
				errorDialog.getDialogWindow().show();
			}
		});
	}

	/* show success dialog */
	public void showSuccessDialog(final String message) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (successDialog == null) {
					createSuccessDialog();
				}
				successDialog.getMessageTextView().setText(message);
				successDialog.getDialogWindow().show();
			}
		});
	}

	public void showMessageDialog(final String message) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (messageDialog == null) {
					createMessageDialog();
				}
				messageDialog.setMessage(message);
				messageDialog.show();
			}
		});
	}

	/**
	 * The null check runs on the caller's thread: if no message dialog was created yet, there is
	 * nothing to hide.
	 */
	public void hideMessageDialog() {
		if (messageDialog == null) {
			return;
		}
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				messageDialog.hide();
			}
		});
	}

	/* hide error dialog */
	protected void hideErrorDialog() {
		// Checked again inside the runnable because dismissDialogs may set the field to null
		// before posted work runs.
		if (errorDialog == null) {
			return;
		}
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (errorDialog != null) {
					errorDialog.getDialogWindow().hide();
				}
			}
		});
	}

	/* show/hide progress inside edittext */
	public void showInProgressEditText(final EditText editText) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				AnimationDrawable animation = getSmallAnimation();
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, animation, null);
				animation.start();
			}
		});
	}

	/**
	 * Runs directly on the caller's thread, not through postGUIRunnable. Dismisses only the
	 * progress and error dialogs and clears their fields, so the next show call builds new ones.
	 * The success, message and problem dialogs are left as they are.
	 */
	public void dismissDialogs() {
		if (inProgressDialog != null) {
			inProgressDialog.getDialog().dismiss();
			inProgressDialog = null;
		}

		if (errorDialog != null) {
			errorDialog.getDialogWindow().dismiss();
			errorDialog = null;
		}
	}

	/**
	 * Stops the shared animation and clears all four compound drawables of the field, including
	 * any other drawable it had.
	 */
	public void hideInProgressEditText(final EditText editText) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (animation != null) {
					animation.stop();
				}
				editText.setCompoundDrawables(null, null, null, null);
			}
		});
	}

	/**
	 * Stops the shared loader before setting the error, but leaves the animation drawable attached
	 * to the field.
	 */
	public void setEditTextError(final EditText editText, final String error) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				if (animation != null) {
					animation.stop();
				}
				editText.setError(error);
			}
		});
	}

	/**
	 * A ViewSwitcher holds at most two children, so when it already has two, nothing is added and
	 * the displayed child does not change. For any ViewAnimator, ViewSwitcher included, the newly
	 * added child becomes the displayed one.
	 */
	private void addChild(ViewGroup view, View child, int index, ViewGroup.LayoutParams params) {
		if (view instanceof ViewSwitcher) {
			ViewSwitcher switcher = (ViewSwitcher) view;
			if (switcher.getChildCount() > 1) {
				return; // already added
			}
		}
		view.addView(child, index, params);
		if (view instanceof ViewAnimator) {
			((ViewAnimator) view).setDisplayedChild(view.indexOfChild(child));
		}
	}

	/**
	 * Takes the pooled view for id and inserts it at index with full-size layout params. A null
	 * text keeps whatever text the pooled view last showed.
	 */
	public void showEmbededInProgress(final ViewGroup view, final String text, final int index,
	final int id) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				EmbededInProgress embeded = getEmbededInProgress(id);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				addChild(view, embeded, index, params);
				if (text != null) {
					embeded.setText(text);
				}
			}
		});
	}

	/**
	 * The index is the current child count, read on the caller's thread, so the view is appended
	 * after the existing children; for a group with 3 children it goes in at index 3.
	 */
	public void showEmbededInProgress(final ViewGroup view, final String text) {
		showEmbededInProgress(view, text, view.getChildCount(), DEFAULT_EMBEDED_ID);
	}

	public void showEmbededInProgress(final ViewGroup view, final String text, final int id) {
		showEmbededInProgress(view, text, view.getChildCount(), id);
	}

	/**
	 * Posted even when called on the main thread, so the detach always runs after the current
	 * main-thread work, unlike the show calls, which run inline there.
	 */
	public void hideEmbededInProgress(final ViewGroup layout) {
		guiThread.post(new Runnable() {

			@Override
			public void run() {
				getViewPool().detatchView(layout);
			}
		});
	}

	public void hideEmbededInProgress(final int id) {
		guiThread.post(new Runnable() {

			@Override
			public void run() {
				getViewPool().detachViewByTag(id);
			}
		});
	}

	/**
	 * Built once. On click it hides the dialog. For a login error it also restores the default
	 * listener, so later errors do not reuse this one, and it logs out unless the screen is itself
	 * a login screen.
	 */
	private void createDialogListener() {
		if (errorDialogListener == null) {
			errorDialogListener = new OnDialogResultListener() {

				@Override
				public void onDialogResult(DialogBase dialog, int buttonType, int viewId) {

					hideErrorDialog();
					if (viewId == LOGIN_ERROR) {
						errorDialog.setOnButtonClickListener(defaultErrorDialogListener);
						if (!(context instanceof LoginActivity) && !(context instanceof LoginRegisterActivity)) {
							EPApplication.logout(true, true);
						}
					}
				}
			};
		}
	}

	/**
	 * Passes the exception to the listener in the GUI thread.
	 * 
	 * @param exception
	 *            Mandatory.
	 * @param taskId
	 * @param listener
	 *            Mandatory. Receives the exception.
	 */
	public void handleExceptionInGUIThread(final Exception exception, final int taskId, final IWebServiceListener listener) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				listener.onWebServiceException(exception, taskId);
			}
		});
	}

	/**
	 * Anything handleCommonException rethrows is shown through handleUncaughtException, which
	 * receives the original exception, not the unwrapped cause.
	 */
	public void handleOnlyCommonExceptions(Exception exception, int taskId) {
		try {
			handleCommonException(exception, executor, taskId);
		} catch (Exception e) {
			handleUncaughtException(exception);
		}
	}

	public void handleOnlyCommonExceptions(Exception exception, IWebServiceListener listener, int taskId) {
		try {
			handleCommonException(exception, listener, taskId);
		} catch (Exception e) {
			handleUncaughtException(exception);
		}
	}

	public void handleCommonException(Exception exception, int taskId) throws Exception {
		handleCommonException(exception, executor, taskId);
	}

	public void handleCommonException(Exception exception, int taskId, OnDialogResultListener dialogListener)
	throws Exception {
		handleCommonException(exception, executor, taskId, dialogListener);
	}

	public void handleCommonException(Exception exception, IWebServiceListener listener, int taskId) throws Exception {
		handleCommonException(exception, listener, taskId, null);
	}

	/**
	 * Shows the error views for the exceptions handled here (login, timeout, network and synchronization problems).
	 * Cancellations are ignored. Any other exception is rethrown to the caller.
	 * 
	 * @param exception
	 *            MANDATORY
	 * @param taskId
	 *            MANDATORY
	 * @param dialogListener
	 *            Optional, pass null if don't need
	 * @throws Exception
	 */
	public void handleCommonException(final Exception exception, final IWebServiceListener listener, final int taskId,
	final OnDialogResultListener dialogListener) throws Exception {
		// Clears any error already shown before deciding what to display.
		hideErrorDialog();
		if (exception instanceof CancellationException) {
			return;
		}

		Exception e = exception;
		// Unwrap it
		if (exception instanceof ExecutionException) {
			e = (Exception) ((ExecutionException) exception).getCause();
			// Cancelled
			if (e == null) {
				return;
			}
		}

		// Translate ordinary exceptions to user friendly message
		if (e instanceof PWSLoginException) {
			final PWSLoginException loginException = (PWSLoginException) e;
			postGUIRunnable(new Runnable() {

				@Override
				public void run() {
					// The dialog is created here if needed so the listener and the LOGIN_ERROR tag
					// can be set before showErrorDialog, whose own post runs inline because this
					// code is already on the GUI thread.
					if (errorDialog == null) {
						createErrorDialog();
					}
					errorDialog.setOnButtonClickListener(errorDialogListener);
					errorDialog.setViewId(LOGIN_ERROR);
					showErrorDialog(ExceptionCauseFormatter.formatPWSLoginException(loginException), errorDialogListener);
				}
			});
		} else if (e instanceof TimeoutException) { // The following exceptions
													// are shown in the
													// network problem view.
			postGUIRunnable(new Runnable() {

				@Override
				public void run() {
					// Each branch points the problem view at the listener, fills it with a type
					// code (1 here, which the existing comments label timeout) and shows it; only
					// the SynException branch uses a different title.
					networkProblemView.setExecutor(listener);
					// timeout
					networkProblemView.fill(1, taskId);
					showNetworkProblemComponent(taskId, R.string.ep_str_network_problem_dialog_title, dialogListener);
				}
			});

		} else if (e instanceof NetProblemException) {
			postGUIRunnable(new Runnable() {

				@Override
				public void run() {
					networkProblemView.setExecutor(listener);
					// no network
					networkProblemView.fill(2, taskId);
					showNetworkProblemComponent(taskId, R.string.ep_str_network_problem_dialog_title, dialogListener);
				}
			});

		} else if (e instanceof SynException) {
			postGUIRunnable(new Runnable() {

				@Override
				public void run() {
					networkProblemView.setExecutor(listener);
					// out of sync
					networkProblemView.fill(3, taskId);
					showNetworkProblemComponent(taskId, R.string.ep_str_login_problem, dialogListener);
				}
			});

		} else {
			// Any other exception, including an unwrapped cause, goes back to the caller.
			throw e;// rethrowing unhandled exception.
		}
	}

	public void handleUncaughtException(Exception uncaughtException) {
		handleUncaughtException(uncaughtException, null);
	}

	public void handleUncaughtException(Exception uncaughtException, OnDialogResultListener dialogListener) {
		if (uncaughtException instanceof InterruptedException) {// Don't report on user intended cancellation of
																// something.
			return;
		}

		// Logs the exception, then shows its string form after a fixed prefix in the error dialog,
		// with dialogListener or, if that is null, the default listener.
		ALog.e("Uncaught WEBSERVICE Exception", uncaughtException);
		showErrorDialog("Błąd WS: " + uncaughtException, dialogListener);
	}

	private void postGUIRunnable(Runnable r) {
		// Compares threads so calls already on the main thread run at once and in order, instead
		// of being queued behind other messages.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {// Is in UI
			r.run();
		} else {// Other
			guiThread.post(r);
		}
	}

	/**
	 * Unlike handleCommonException, the caller picks the type code passed to fill, but the title
	 * is always the network-problem one.
	 */
	public void showNetworkProblemComponent(final int taskId, final int type, final IWebServiceListener executor,
	final OnDialogResultListener dialogResultListener) {
		postGUIRunnable(new Runnable() {

			@Override
			public void run() {
				networkProblemView.setExecutor(executor);
				networkProblemView.fill(type, taskId);
				showNetworkProblemComponent(taskId, R.string.ep_str_network_problem_dialog_title, dialogResultListener);
			};
		});
	}

	private void showNetworkProblemComponent(final int taskId, final int titleId,
	final OnDialogResultListener dialogResultListener) {
		// Progress and error dialogs are hidden first so only the problem dialog stays visible.
		hideInProgressDialog();
		hideErrorDialog();

		problemDialog.setContent(networkProblemView, 0);
		problemDialog.setFullscreen(false);
		problemDialog.setTitle(titleId);
		problemDialog.show();

		// The cancel listener is always replaced. With a listener, a cancel reports button type 2
		// and the task id as viewId; with null, any listener from an earlier display is removed.
		if (dialogResultListener != null) {
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialogResultListener.onDialogResult(problemDialog, 2, taskId);
				}
			};
			problemDialog.getDialogWindow().setOnCancelListener(cancelListener);
		} else {
			problemDialog.getDialogWindow().setOnCancelListener(null);
		}
	}

	public boolean hasEmbededInProgress(int id) {
		return getViewPool().hasViewWithId(id);
	}

	public EmbededInProgress getRaw(int tag) {
		return (EmbededInProgress) getViewPool().getUndetatchedView(tag);
	}

	/* ****************************************************************** HELPER FUNCTIONS */

	public EmbededInProgress getEmbededInProgress(int id) {
		return (EmbededInProgress) getViewPool().getViewWithTag(id);
	}

	private ViewsPool<EmbededInProgress, Integer> getViewPool() {
		if (embededInProgressPool == null) {
			createViewPool();
		}
		return embededInProgressPool;
	}

	/**
	 * New views are built with the helper's context; releaseView adds no cleanup.
	 */
	private void createViewPool() {
		embededInProgressPool = new ViewsPool<EmbededInProgress, Integer>() {

			@Override
			protected EmbededInProgress createView() {
				return new EmbededInProgress(context);
			}

			@Override
			protected void releaseView(EmbededInProgress view) {
			}

		};
	}
}
