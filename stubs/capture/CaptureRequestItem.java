// Stand-in for CameraX's DeferrableSurface (as SurfaceSorter sees it) under the name UseCaseComparator uses:
// source.ownerClass is the class of the use case (or MediaCodec) that owns the surface.
package capture;

public class CaptureRequestItem {
    public Source source = new Source();

    public static class Source {
        public Class ownerClass;
    }
}
