// Stand-in for androidx.core's Consumer under the name ChainedRunnable uses.
package app.function;

public interface ValueConsumer {
    void accept(Object value);
}
