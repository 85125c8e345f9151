/*
 * Sets one flag at construction from a quirk lookup and uses it to gate two scans over capture
 * requests. The scans return true only when the flag is set, a surface is present, and some
 * request asks for torch flash or a flash-using auto-exposure mode. applyFlashOff is static and
 * independent of the flag: it rebuilds a capture config with the flash mode overridden to 0.
 */
package camera;

import android.hardware.camera2.CaptureRequest;

import extquirks.FlashQuirkMarker;
import extquirks.QuirkLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import quirks.QuirkSource;

import cameraquirks.AeModeQuirk;
import cameraquirks.FlashQuirk;
import cameraquirks.QuirkRegistry;
import cameraquirks.TorchQuirk;

import capture.CaptureConfig;
import capture.CaptureConfigBuilder;
import capture.CaptureStage;
import capture.OptionsBuilder;
import capture.OptionsBundle;

import option.CaptureOption;

public final class CameraCompat {

   public final boolean hasFlash;

   /**
    * The selector picks the lookup: 1 asks QuirkRegistry for FlashQuirk, 2 asks it for TorchQuirk,
    * and any other value asks QuirkLookup for FlashQuirkMarker. In every case the flag is true
    * exactly when the lookup returns non-null.
    */
   public CameraCompat(int selector) {
      boolean present = true;
      switch (selector) {
         default:
            if (QuirkLookup.current.get(FlashQuirkMarker.class) == null)
               present = false;
            hasFlash = present;
            return;
         case 1:
            if (QuirkRegistry.current.get(FlashQuirk.class) == null)
               present = false;
            hasFlash = present;
            return;
         case 2:
            if (QuirkRegistry.current.get(TorchQuirk.class) == null)
               present = false;
            hasFlash = present;
      }
   }

   // Copies the config and forces the flash mode off.
   public static CaptureConfig applyFlashOff(CaptureConfig config) {
      CaptureConfigBuilder builder = new CaptureConfigBuilder();
      builder.template = config.template;

      // The builder gets the same stage objects in their original order, and the template carries
      // over unchanged.
      Iterator iterator = Collections.unmodifiableList(config.stages).iterator();

      while (iterator.hasNext()) {
         CaptureStage stage = (CaptureStage) iterator.next();
         builder.stages.add(stage);
      }

      // The config's own options are added first and the flash override second, so the override
      // comes after the copied options.
      builder.addOptions(config.options);
      OptionsBundle options = OptionsBundle.create();

      // Zero is the Camera2 value for FLASH_MODE_OFF.
      Integer flashOff = 0;
      options.insert(CaptureOption.optionFor(CaptureRequest.FLASH_MODE), flashOff);
      builder.addOptions(new CaptureOption(17, OptionsBuilder.from(options)));
      return builder.build();
   }

   public boolean anyTorchRequested(ArrayList requests, boolean hasSurface) {
      if (!this.hasFlash || !hasSurface) {
         return false;
      }

      Iterator iterator = requests.iterator();

      while (iterator.hasNext()) {
         CaptureRequest request = (CaptureRequest) iterator.next();
         Integer flashMode = request.get(CaptureRequest.FLASH_MODE);
         // Only the torch flash mode counts. Requests that carry no flash mode are
         // skipped, and an empty list gives false.
         if (flashMode != null && flashMode == CaptureRequest.FLASH_MODE_TORCH) {
            return true;
         }
      }

      return false;
   }

   public boolean anyAutoFlashAe(ArrayList requests, boolean hasSurface) {
      if (!this.hasFlash || !hasSurface) {
         return false;
      }

      Iterator iterator = requests.iterator();

      int aeMode;
      // This scan returns false once the list runs out and true at the first request whose AE mode
      // is ON_AUTO_FLASH or ON_ALWAYS_FLASH. Any other mode, such as plain ON, keeps the scan
      // going.
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         CaptureRequest request = (CaptureRequest) iterator.next();
         aeMode = request.get(CaptureRequest.CONTROL_AE_MODE);
      } while (aeMode != CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH && aeMode != CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);

      return true;
   }

   /**
    * The flag here depends only on whether the quirk source contains AeModeQuirk.
    */
   public CameraCompat(QuirkSource quirks) {
      this.hasFlash = quirks.contains(AeModeQuirk.class);
   }
}
