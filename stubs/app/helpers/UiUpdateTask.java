// Compile-only stand-in for the UI step DispatchRunnable kind 11 posts to the activity. Nothing in the app creates
// that kind and the step's work is not known, so running it changes nothing.
package app.helpers;

public class UiUpdateTask implements Runnable {
    @Override
    public void run() {
    }
}
