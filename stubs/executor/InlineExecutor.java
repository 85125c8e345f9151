// Stand-in: the direct executor type under the name TakePhotoActivity uses; the same as app.support.InlineExecutor.
package executor;

public interface InlineExecutor extends app.support.InlineExecutor {
}
