// Stand-in for CameraX's LiveDataObservable under the name DispatchTask uses: holds its LiveData.
package observers;

public class LiveDataHolder {
    public Object liveData;
}
