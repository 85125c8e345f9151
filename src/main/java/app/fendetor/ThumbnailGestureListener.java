package app.fendetor;

import android.content.SharedPreferences;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import async.ActivityCallback;

import com.example.hpgl.HPGLExplorerActivity;
import com.example.hpgl.HPGLFullScreenActivity;
import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;

/**
 * Handles gestures on one thumbnail card for its item. A double tap opens HPGLFullScreenActivity,
 * with the local path for source type 2 and otherwise an empty path plus the item's mode. A
 * confirmed single tap acts only if the adapter has a selectionListener. It then makes the item
 * the activity's selected outline, fills the name input, publishes the Path through MainActivity
 * statics and saves the key and file name to preferences. Finally it refreshes the highlight and
 * selects the category whose name matches the item's label. Both handlers return true so the
 * gesture is consumed.
 */
public final    class ThumbnailGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ThumbnailAdapter owner;
    public final HpglFileInfo item;
    public ThumbnailGestureListener(ThumbnailAdapter owner,HpglFileInfo item) {
        super();
        this.owner=owner;
        this.item=item;
    }
    @Override
    public  boolean onDoubleTap( MotionEvent e){
        HpglFileInfo item=this.item;
        int source=item.sourceType;
        HPGLExplorerActivity activity=owner.activity;
        String type,path=null;
        // Stays -1 for local sources, so only RAW launches pass the item's mode.
        int flags=-1;

        // Only source type 2 takes the LOCAL branch; every other value, 0 included, is treated as
        // RAW.
        if (source == 2) {
            type="LOCAL";
            path=item.localPath;
        }else  {
            type="RAW";
            path="";
            flags=item.mode;
        }

        HPGLFullScreenActivity.launch(activity,type,path,flags);
        return true;
    }
    @Override
    public  boolean onSingleTapConfirmed( MotionEvent e){
         ActivityCallback listener=owner.selectionListener;
        if (listener!= null){
            // The host is cast to the explorer activity; a listener whose host is any other type
            // throws ClassCastException here.
            HPGLExplorerActivity activity=(HPGLExplorerActivity) listener.host;
            HpglFileInfo item=this.item;
            activity.selectedOutline = item;
            String fileName=item.fileName;
            // The name input prefers titleCn regardless of language and only otherwise uses the
            // localized display name.
            String name=(item.titleCn!=null&&!item.titleCn.isEmpty()?item.titleCn:item.getDisplayName());
            activity.nameInput.setText(name);
            String message = activity.getString(R.string.file040) + item.getDisplayName();
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            Path path = item.path;
            if (path!=null){
                MainActivity.customCropPath = path;
                // The 100×100 size matches the bitmap ThumbnailAdapter draws the same path into.
                MainActivity.hpglPathWidth= 100.0F;
                MainActivity.hpglPathHeight= 100.0F;
            }
            String key= item.getKey();

            // Both writes go to the same preferences file through apply, which saves
            // asynchronously.
            SharedPreferences.Editor editor = activity.getSharedPreferences("HPGL_PREFERENCES",
                    android.content.Context.MODE_PRIVATE).edit();
            editor.putString("last_selected_hpgl_file", key);
            editor.apply();
            editor = activity.getSharedPreferences("HPGL_PREFERENCES",
                    android.content.Context.MODE_PRIVATE).edit();
            editor.putString("last_selected_original_file", fileName);
            editor.apply();
            activity.selectedHpglFile =item.getKey();
            activity.selectedOriginalFile = fileName;
            ThumbnailAdapter adapter=activity.thumbnailAdapter;
            // Setting selectedPath and notifying moves the highlight to this card.
            adapter.selectedPath = activity.selectedHpglFile;
            adapter.notifyDataSetChanged();
            if (!activity.categories.isEmpty()) {
                String label = item.getLabel();
                // If baseName is also null, label stays null and no node matches, because
                // equals(null) is false.
                if (label == null || label.isEmpty()) {
                    label = item.baseName;
                }
                // Linear scan in which the first category with the matching name wins. It
                // highlights and scrolls to that row, then calls selectFile, which reloads the
                // thumbnails for that category while keeping this item's key selected.
                for (int i = 0; i < activity.categories.size(); i++) {
                    HpglFileNode node = (HpglFileNode) activity.categories.get(i);
                    if (node.name.equals(label)) {
                        activity.selectedCategory = label;
                        activity.saveLastCategory(label);
                        activity.categoryInput.setText(label);
                        activity.categoryAdapter.selectedIndex = i;
                        activity.categoryAdapter.notifyDataSetChanged();
                        activity.categoryList.scrollToPosition(i);
                        activity.categoryAdapter.selectFile(node);
                        break;
                    }
                }
            }
        }
        return true;
    }
}
