/*
 * Variable of a row-based linear solver that tracks which SolverRow objects currently refer to it.
 * When the variable gets a final value or takes part in a pivot, each client row is updated
 * through the SolverSystem and the client list is emptied. reset returns every counter and link to
 * its starting state so the object can be reused, and compareTo orders variables by id.
 */
package app.solver;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public int type;
    public int id = -1;
    public int heapIndex=-1;
    public float computedValue;
    public final float[] tempVector = new float[9];
    public int usageCount=0;
    /**
     * Starts with room for 16 rows and doubles when full, so adding a 17th row grows the array to
     * 32.
     */
    public SolverRow[] clientRows = new SolverRow[16];
    public int clientCount = 0;
    public int pendingCount = 0;
    public boolean inGoal;
    public final float[] goalVector = new float[9];
    public boolean isConstant = false;
    public SolverVariable(int type) {
        this.type = type;
    }

    @Override
    public  String toString() {
        return "" + id;
    }
    public final void addClientRow(SolverRow clientRow) {
        // Duplicates are detected by reference with a linear scan, so adding the same row twice
        // keeps one entry.
        for (int i = 0; i < this.clientCount; ++i) {
            if (this.clientRows[i] == clientRow) {
                // 如果客户端已存在，直接返回
                return;
            }
        }
        if (this.clientCount >= this.clientRows.length) {
            this.clientRows = Arrays.copyOf(this.clientRows, this.clientRows.length * 2);
        }
        this.clientRows[this.clientCount++] = clientRow;
    }

    /**
     * Removing a row that is not present does nothing; the remaining rows keep their order.
     */
    public final void removeClientRow(SolverRow clientRow) {
        int clientCount = this.clientCount;

        for (int i = 0; i < clientCount; ++i) {
            if (this.clientRows[i] == clientRow) {
                // 后面的数据前移，保持数组紧凑
                for (int j = i; j < clientCount - 1; ++j) {
                    this.clientRows[j] = this.clientRows[j + 1];
                }
                --this.clientCount;
                return;
            }
        }

    }

    public void reset() {
        this.type = 5;
        this.usageCount = 0;
        this.id = -1;
        this.heapIndex = -1;
        this.computedValue = 0.0F;
        this.isConstant = false;
        int clientCount = this.clientCount;

        // Nulls every used slot so the array no longer holds references to old rows.
        for (int i = 0; i < clientCount; this.clientRows[i++] = null) {
        }

        this.clientCount = 0;
        this.pendingCount = 0;
        this.inGoal = false;
        Arrays.fill(this.tempVector, 0.0F);
    }

    @Override
    public int compareTo(Object obj) {
        SolverVariable other = (SolverVariable) obj;
        // Ascending by id; an unassigned id of -1 sorts before any id of 0 or more.
        return this.id - other.id;
    }
    public void setFinalValue(SolverSystem system, float value) {
        this.computedValue = value;
        // 将变量设为常量，它的值就不会再变化
        this.isConstant = true;
        this.heapIndex = -1;

        // The count is read before the loop, and the list is emptied afterwards because a constant
        // no longer needs client rows.
        for (int client = 0, clientCount = this.clientCount; client < clientCount; ++client) {
            this.clientRows[client].updateFromSystem(system, this, false);
        }
        this.clientCount = 0;
    }
    /**
     * Every client row is rebased on the pivot row, and then the list is emptied because those
     * rows are now up to date.
     */
    public void updateClientRows(SolverSystem system, SolverRow pivotRow) {
        int clientCount = this.clientCount;

        for (int i = 0; i < clientCount; ++i) {
            this.clientRows[i].updateFromRow(system, pivotRow, false);
        }
        this.clientCount = 0;
    }
}
