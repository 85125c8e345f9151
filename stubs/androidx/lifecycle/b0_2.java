// Stand-in for androidx.lifecycle's LiveData (MutableLiveData as CameraX's LiveDataObservable holds it) under
// its R8 name; h = removeObserver. Only the members this app calls.
package androidx.lifecycle;

import java.util.HashSet;

public class b0_2 extends z_2 {
    public final HashSet<Object> observers = new HashSet<>();

    /**
     * Nothing checks the thread here, while LiveData.removeObserver throws off the main thread.
     */
    public void h(Object observer) {
        observers.remove(observer);
    }
}
