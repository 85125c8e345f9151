// Stand-in for an R8-merged utility class: only the members this app calls. y is the scanner's own lookup of a
// picked picture's file path (CaptureActivity.onActivityResult).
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
}
