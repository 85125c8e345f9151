package app.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import app.callback.CompleterFuture;
import app.callback.ResultCompleter;
import app.callback.SettableSignalFuture;
import app.callback.SignalFuture;
import app.exec.ExecutorSource;
import app.future.ObservableFuture;
import app.helpers.FutureResolver;
import app.support.InlineExecutor;
import app.support.Util;

public abstract class FutureUtils {
	/**
	 * isDone is checked first, so the get that follows never waits.
	 */
	public static Object getDone(Future future) throws ExecutionException {
		Util.checkState("Future was expected to be done, " + future, future.isDone());
		return getUninterruptibly(future);
	}

	/**
	 * Returns the result of {@link Future#get()}, retrying when the wait is interrupted and
	 * restoring the thread's interrupt flag afterwards.
	 *
	 * @param future the input {@code Future}
	 * @return the return value of {@link Future#get()}
	 * @throws ExecutionException if the computation threw an exception
	 */
	public static Object getUninterruptibly(Future future) throws ExecutionException {
		boolean interrupted = false;
		try {
			// Interrupts are absorbed and the wait is retried. The flag is restored once, even
			// when get throws.
			while (true) {
				try {
					return future.get();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static ImmediateFuture immediateFuture(Object value) {
		// Every null value shares NULL_FUTURE.
		return (ImmediateFuture) (value == null ? ImmediateFuture.NULL_FUTURE : new ImmediateFuture(0, value));
	}

	/**
	 * Returns a future that completes with {@code future}'s result but whose cancellation is not
	 * passed on to {@code future}.
	 */
	public static ObservableFuture nonCancellationPropagating(ObservableFuture future) {
		future.getClass();
		// A future that is already done is returned itself, without a wrapper.
		if (future.isDone()) {
			return future;
		}

		ResultCompleter completer = new ResultCompleter();
		SettableSignalFuture cancellation = new SettableSignalFuture();

		completer.cancellationFuture = cancellation;
		CompleterFuture outListenableFuture = new CompleterFuture(completer);
		completer.future = outListenableFuture;

		// Tag used for debugging
		completer.tag = FutureResolver.class;
		try {
			// Passing false means cancelling the returned future never reaches the input. If
			// registration fails, the output completes with that exception.
			propagateTo(false, future, completer, ExecutorSource.directExecutor());
			completer.tag = "nonCancellationPropagating[" + future + "]";
		} catch (Exception e) {
			outListenableFuture.setException(e);
		}
		return outListenableFuture;
	}

	/**
	 * Propagates the completion of {@code future} to {@code completer}, and if {@code
	 * shouldPropagateCancel}, cancels {@code future} when {@code completer} is cancelled.
	 */
	public static void propagateTo(boolean shouldPropagateCancel, ObservableFuture future, ResultCompleter completer, InlineExecutor directExecutor) {
		future.getClass();
		completer.getClass();
		directExecutor.getClass();

		CompleterForwarder delegate = new CompleterForwarder(2, completer);
		// The input future becomes secondary and the delegate becomes primary, which is the order
		// kind 0 reads.
		future.addListener(new ChainedRunnable(future, 0, delegate), directExecutor);

		if (shouldPropagateCancel) {
			DispatchRunnable canceller = new DispatchRunnable(0, future);
			InlineExecutor executor = ExecutorSource.directExecutor();
			SignalFuture cancellationFuture = completer.cancellationFuture;
			// The canceller is attached only when the completer has a cancellation future.
			if (cancellationFuture != null) {
				cancellationFuture.addListener(canceller, executor);
			}
		}
	}

	/**
	 * Runs {@code callback} on {@code executor} once {@code future} completes.
	 *
	 * @param future   The future to attach the callback to.
	 * @param callback The callback to invoke when {@code future} is completed.
	 * @param executor The executor to run {@code callback} when the future completes.
	 */
	public static ChainingFuture addCallback(
		ObservableFuture future, AsyncTransform callback, Executor executor) {
		// The returned object is the same listener that is registered on the input future.
		ChainingFuture callbackListener = new ChainingFuture(callback, future);
		future.addListener(callbackListener, executor);
		return callbackListener;
	}

}
