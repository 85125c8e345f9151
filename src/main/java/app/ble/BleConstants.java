/*
 * Holds INITIAL_STATE zero; loading the class also constructs a ConnectStatusListener.
 */
package app.ble;

import java.util.ArrayList;

public abstract class BleConstants {
    public static final int INITIAL_STATE = 0;

    static {
        new ArrayList<>();
        new ConnectStatusListener();
    }
}
