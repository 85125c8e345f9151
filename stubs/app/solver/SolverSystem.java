// Stand-in for ConstraintLayout's solver LinearSystem under the name SolverVariable uses (only a type here).
package app.solver;

public class SolverSystem {
}
