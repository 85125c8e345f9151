// Stand-in for the class CameraX's Futures.nonCancellationPropagating uses only as a debug tag.
package app.helpers;

public final class FutureResolver {
}
