// Stand-in for appcompat's TwilightManager.TwilightState (w0_2 kind 2) under the name w0_2 uses.
// Only the members this app calls.
package support;

public class LocationSensor {
}
