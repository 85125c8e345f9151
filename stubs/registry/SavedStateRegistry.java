// Stand-in for androidx.savedstate's SavedStateRegistry under the name w0_2 uses (only a type here).
package registry;

public class SavedStateRegistry {
}
