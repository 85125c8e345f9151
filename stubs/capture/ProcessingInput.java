// Stand-in for CameraX's ProcessingNode.InputPacket under the name DispatchTask uses.
package capture;

public class ProcessingInput {
    public RequestCallbacks callbacks;
}
