// Stand-in for a small library holder of two references (DispatchRunnable kind 1 clears both). Only the members this app calls.
package app.async;

public class ReferencePair {
    public Object first;
    public Object second;
}
