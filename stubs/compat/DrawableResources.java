// Stand-in for appcompat's AppCompatResources under the name w0_2 uses for drawables: the same class as
// compat.ColorResources.
package compat;

public final class DrawableResources extends ColorResources {
}
