// Compile-only stand-in for the holder DispatchRunnable kind 11 reads (activity = an AppCompatActivity).
// Nothing in the app creates that kind; the holder's origin is not identified. Only the members this app calls.
package app.control;

public class ActivityBinding {
    public Object activity;
}
