/*
 * Runs one small callback chosen by kind, using primary and secondary as its two operands. Kind 0
 * forwards a finished future's value or failure to a ResultFuture, and kind 1 forwards an input
 * future's outcome to a ChainingFuture's completer. The other kinds hand a Typeface to a font
 * callback, pass a value to a Consumer, update or unregister recreation callbacks, or reflectively
 * stop an activity.
 */
package app.async;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import app.draghelper.DragHelper;
import app.future.ObservableFuture;
import app.helpers.FontRequest;
import app.recreate.RecreationCallbacks;
import app.recreate.Recreator;
import app.callback.ResultCompleter;
import app.viewcompat.ViewHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Method;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ChainedRunnable implements Runnable {
	/**
	 * The type held here, and in secondary, depends on kind; run casts them without checking.
	 */
	public final Object primary;
	public final Object secondary;
	public final int kind;

	public ChainedRunnable(ChainingFuture future, ObservableFuture input) {
		kind = 1;
		primary = future;
		secondary = input;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				ResultFuture completer = (ResultFuture) primary;
				Future future = (Future) secondary;
				Object value;
				try {
					// getDone first requires the future to be done, so this case must only run
					// after secondary has completed.
					value = FutureUtils.getDone(future);
				} catch (ExecutionException e) {
					Throwable cause = e.getCause();
					// The cause is the real failure; a cause-less ExecutionException is passed on
					// as is.
					if (cause == null) {
						completer.setException(e);
						return;
					}
					completer.setException(cause);
					return;
				} catch (RuntimeException | Error e) {
					completer.setException(e);
					return;
				}
				completer.set(value);
				return;
			case 1:
				try {
					// The finally block clears inputFuture whatever the outcome, including a
					// cancelled input, which cancels the chaining future without interrupting it.
					ChainingFuture chainingFuture = (ChainingFuture) primary;
					ObservableFuture input = (ObservableFuture) secondary;
					Object inputValue = FutureUtils.getUninterruptibly(input);
					ResultCompleter outputCompleter = chainingFuture.completer;
					// With no completer attached, the input's value is dropped.
					if (outputCompleter != null) {
						outputCompleter.set(inputValue);
					}
				} catch (CancellationException ex) {
					((ChainingFuture) primary).cancel(/* mayInterruptIfRunning = */ false);
				} catch (ExecutionException ex) {
					ChainingFuture callbackFuture = (ChainingFuture) primary;
					Throwable cause = ex.getCause();
					ResultCompleter failedCompleter = callbackFuture.completer;
					if (failedCompleter != null) {
						failedCompleter.setException(cause);
					}
				} finally {
					((ChainingFuture) primary).inputFuture = null;
				}
				return;
			case 2:
				Typeface tf = (Typeface) primary;
				FontRequest reqResources = (FontRequest) secondary;
				FontRequestCallback cont = (FontRequestCallback) reqResources.callback;
				if (cont != null) {
					cont.onTypefaceRetrieved(tf);
				}
				return;
			case 3:
				((Consumer) secondary).accept(primary);
				return;
			case 4:
				((RecreationCallbacks) secondary).activity = primary;
				return;
			case 5:
				Application application = (Application) secondary;
				application.unregisterActivityLifecycleCallbacks((RecreationCallbacks) primary);
				return;
			case 6:
				Object activity = primary;
				Object mainThreadToken = secondary;
				try {
					// The variant with a reason string is preferred when present; otherwise the
					// three-argument performStop is invoked.
					Method performStop = Recreator.performStopWithReason;
					if (performStop != null) {
						performStop.invoke(mainThreadToken, activity, false, "AppCompat recreation");
					} else {
						Recreator.performStop.invoke(mainThreadToken, activity, false);
					}
				} catch (RuntimeException e) {
					// Rethrow a plain "Unable to stop" RuntimeException; other runtime errors are ignored
					if (e.getClass() == RuntimeException.class && e.getMessage() != null
						&& e.getMessage().startsWith("Unable to stop")) {
						throw e;
					}
				} catch (Throwable t) {
					// Any other throwable, such as a reflection failure, is only logged.
					Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
				}
				return;
			default:
				// Material's SwipeDismissBehavior settle runnable: its drag helper is package-private in
				// the real library, which runs its own copy, so this branch is empty.
				return;
		}
	}

	@Override
	public String toString() {
		switch (kind) {
			case 0:
				// Only kind 0 gets a custom description, which names the target future.
				return ChainedRunnable.class.getSimpleName() + "," + (ResultFuture) primary;
			default:
				return super.toString();
		}
	}

	/**
	 * Note the order: secondary comes before primary.
	 */
	public ChainedRunnable(Object secondary, int kind, Object primary) {
		// No range check is made, so any kind outside 0 to 6 reaches the empty default branch.
		this.kind = kind;
		this.secondary = secondary;
		this.primary = primary;
	}

	/**
	 * The boolean only tells this overload apart; kind 7 reaches the default branch, which does
	 * nothing.
	 */
	public ChainedRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean dummy) {
		kind = 7;
		primary = swipeDismissBehavior;
		secondary = view;
	}

}
