package control;

/**
 * Item-changed listener of CustomSpinner. Its callback body is inlined into
 * CustomSpinner.handleItemChange, so the interface only marks the listener type.
 */
public interface OnItemChangedListener {
}
