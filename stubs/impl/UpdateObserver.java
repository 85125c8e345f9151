// Stand-in for CameraX's Observable.Observer under the name DispatchTask uses.
package impl;

public interface UpdateObserver {
    void onUpdate(Object value);
}
