// Stand-in for CameraX's UseCaseAttachState.UseCaseAttachInfo under the name DispatchTask uses.
package impl;

public class UseCaseAttachInfo {
    public boolean active;
    public boolean attached;
}
