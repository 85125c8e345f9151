// Stand-in for androidx.core's Consumer under the name ChainedRunnable uses.
package app.function;

public interface ValueConsumer extends androidx.core.util.Consumer<Object> {
}
