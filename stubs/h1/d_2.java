// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (package-private there) under its R8 name.
// Only the members this app calls.
package h1;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

public interface d_2 {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
