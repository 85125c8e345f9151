// Stand-in for androidx.core's ContentInfoCompat.BuilderCompatImpl (before API 31) under its R8 name:
// L = clip, M = source. Only the members this app calls.
package h1;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class e_2 implements d_2 {
    public ClipData L;
    public int M;
    private Uri linkUri;
    private Bundle extras;

    @Override
    public void p(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public g_2 build() {
        final ClipData clip = L;
        final int source = M;
        return new g_2(new f() {
            public int q() {
                return source;
            }

            public ClipData c() {
                return clip;
            }

            public int i() {
                return 0;
            }
        });
    }
}
