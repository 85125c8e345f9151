/*
 * Unrelated static helpers: a last-known-location lookup, a callback-to-future bridge used with
 * resolvers such as d_2, and a direct-executor source.
 */
package camera;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import app.callback.CompleterFuture;
import app.exec.ExecutorSource;
import concurrent.Cancellable;
import concurrent.Completer;
import concurrent.Resolver;
import executor.InlineExecutor;
import future.ResultFuture;

/**
 * Static helpers that R8 outlined into one class.
 */
public final class SupportUtils {
    /**
     * Last known location of the best enabled provider for the criteria, or null when there is no
     * provider, no fix or no location permission.
     */
    public static Location getLastLocation(Context context, Criteria criteria) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are considered. getBestProvider returns null when none match,
            // which yields null here rather than an exception.
            String provider = manager.getBestProvider(criteria, true);
            return provider == null ? null : manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * CallbackToFutureAdapter.getFuture: a future that the resolver completes through the
     * completer it is given; the resolver's return value becomes the completer's tag.
     */
    public static ResultFuture createFuture(Resolver resolver) {
        Completer completer = new Completer();
        // The completer is wired to its future before the resolver runs, because a resolver may
        // complete it synchronously inside g, as d_2 does.
        completer.cancellation = new Cancellable();
        completer.cancellationFuture = completer.cancellation;
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // The default tag, kept when the resolver returns null.
        completer.tag = resolver.getClass();
        try {
            Object tag = resolver.g(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            // A resolver that throws fails the future instead of passing the exception to the
            // caller.
            future.setException(e);
        }
        return future;
    }

    /** CameraXExecutors.directExecutor(): runs each task at once on the calling thread. */
    public static InlineExecutor directExecutor() {
        return ExecutorSource.directExecutor();
    }
}
