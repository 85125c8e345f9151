// Stand-in for an R8-merged utility class (material's MaterialColors helpers x/F for MaterialCheckBox
// belong here too): only the members this app calls. y is the scanner's own lookup of a picked
// picture's file path (CaptureActivity.onActivityResult).
package v;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class c_2 {

   /** The _data column (the file path) of the first row the query finds, or null. */
   public static String y(Context context, Uri uri, String selection, String[] selectionArgs) {
      String path = null;
      Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection, selectionArgs, null);
      if (cursor != null) {
         if (cursor.moveToFirst())
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
         cursor.close();
      }
      return path;
   }

   /** Material's MaterialColors.getColor(view, attr): the theme colour of the attribute (MaterialCheckBox). */
   public static int x(android.view.View view, int colorAttr) {
      return com.google.android.material.color.MaterialColors.getColor(view, colorAttr);
   }

   /** Material's MaterialColors.layer: overlayColor at overlayAlpha over backgroundColor (MaterialCheckBox). */
   public static int F(int backgroundColor, int overlayColor, float overlayAlpha) {
      return com.google.android.material.color.MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
   }
}
