/*
 * Two static slots for a reflected receiver and method; both start null, and no code here assigns
 * them.
 */
package camera;

import java.lang.reflect.Method;

/**
 * The old flashlight switch, reached by reflection on the hardware service (receiver) and its
 * setFlashlightEnabled method. Current Android has no such service, so nothing sets them and
 * CaptureActivity.onPause skips the switch-off while receiver is null.
 */
public final class ReflectiveFlashControl {

   public static Object receiver;
   public static Method method;
}
