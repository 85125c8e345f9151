// Stand-in for ConstraintLayout's solver ArrayRow under the name SolverVariable uses. Only the members this app calls.
package app.solver;

/**
 * Both updates are empty here, while ConstraintLayout's ArrayRow rewrites its terms.
 */
public class SolverRow {
    /** Substitutes the now-constant variable into this row. */
    public void updateFromSystem(SolverSystem system, SolverVariable variable, boolean removeFromDefinition) {
    }

    /** Substitutes the pivot row's definition into this row. */
    public void updateFromRow(SolverSystem system, SolverRow pivot, boolean removeFromDefinition) {
    }
}
