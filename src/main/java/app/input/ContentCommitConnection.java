package app.input;

import app.async.Wrapper;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.camera.lifecycle.c_2;
import androidx.core.view.ViewCompat;

import h1.d_2;
import h1.e_2;

/**
 * {@link InputConnectionWrapper} that hands content committed by the IME to the target view
 * and falls back to the wrapped {@link InputConnection} when the view does not take it.
 */
public final class ContentCommitConnection extends InputConnectionWrapper {

    /**
     * Holder of the view that receives committed content; it is read through its L field on each
     * commit.
     */
    public final c_2 holder;

    /**
     * Creates a new {@link InputConnection} wrapping the given
     * {@link InputConnection} object.
     *
     * @param connection       the actual {@link InputConnection} object
     * @param onCommitCallback holder of the view that receives committed content
     */
    public ContentCommitConnection(InputConnection connection, c_2 onCommitCallback) {
        // Passing false fixes the wrapped connection, so setTarget cannot replace it later.
        super(connection, false);
        this.holder = onCommitCallback;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The content info is wrapped twice and read back below through r.value.value.
        Wrapper r = inputContentInfo == null ? null : new Wrapper(24, new Wrapper(23, inputContentInfo));
        final AppCompatEditText view = (AppCompatEditText) holder.L;
        Bundle extras = opts;

        // Read permission on the content URI is requested only when the IME set the grant flag. If
        // the request throws, the commit goes to the wrapped connection unchanged.
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((InputContentInfo) ((Wrapper) r.value).value).requestPermission();
            } catch (Exception e) {
                Log.w(
                        "InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed",
                        e);
                return super.commitContent(inputContentInfo, flags, opts);
            }

            InputContentInfo pack = (InputContentInfo) ((Wrapper) r.value).value;
            // A copy is used so the caller's bundle is not modified; null opts gives a fresh empty
            // bundle.
            Bundle origOpts = (opts == null) ? new Bundle() : new Bundle(opts);

            // Pass the content info on to the receiver in the extras.
            extras = origOpts;
            // The receiver finds the content info under this key.
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", pack);
        }

        // Wrap the committed content as a clip for the target view.
        InputContentInfo pack = (InputContentInfo) ((Wrapper) r.value).value;
        ClipData clip = new ClipData(pack.getDescription(), new ClipData.Item(pack.getContentUri()));
        d_2 builder;
        // Both branches build from the same clip and the same source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new Wrapper(clip, 2);
        } else {
            e_2 compatBuilder = new e_2();
            builder = compatBuilder;
            compatBuilder.clip = clip;
            compatBuilder.source = 2;
        }
        Uri uri = pack.getLinkUri();
        builder.setLinkUri(uri);
        builder.setExtras(extras);
        // A null result means the view consumed the content.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            return true;
        }

        // When the view hands back a remainder, the wrapped connection gets the original opts,
        // without the added content info.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
