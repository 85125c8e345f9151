// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat under its R8 name: p = setLinkUri.
// Only the members this app calls.
package h1;

import android.net.Uri;
import android.os.Bundle;

public interface d_2 {
    void p(Uri linkUri);

    void setExtras(Bundle extras);

    g_2 build();
}
