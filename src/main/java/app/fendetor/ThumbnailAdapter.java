/*
 * Shows each HpglFileInfo in items as a card with a 100×100 preview of its Path and a multi-line
 * caption built from the display name, titles and note. The card whose key equals selectedPath is
 * highlighted. Touches go through a per-row GestureDetector to ThumbnailGestureListener, which
 * uses this adapter's activity and selectionListener for taps. The activity and items fields must
 * be set before binding.
 */
package app.fendetor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import async.ActivityCallback;

import com.example.hpgl.HPGLExplorerActivity;
import com.example.moshiimage.R;

import java.util.ArrayList;

public final class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HPGLExplorerActivity activity;
    /**
     * Replaced with the activity's thumbnails list by FileListAdapter.selectFile.
     */
    public ArrayList items;
    /**
     * Holds an HpglFileInfo.getKey value, not a file path; onBindViewHolder compares it with each
     * item's key.
     */
    public String selectedPath;
    public  ActivityCallback selectionListener;
    @Override
    public   RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(activity).inflate(R.layout.item_hpgl_thumbnail,parent,false);
        ThumbnailViewHolder holder=new ThumbnailViewHolder(view);
        holder.thumbnail= view.findViewById(R.id.iv_hpgl_thumbnail);
        holder.nameText= view.findViewById(R.id.tv_file_name);
        return holder;
    }


    @Override
    public  void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        ThumbnailViewHolder holder=(ThumbnailViewHolder) viewHolder;
        HPGLExplorerActivity activity=this.activity;
        HpglFileInfo info=(HpglFileInfo) this.items.get(position);
        String displayName = info.getDisplayName();
        StringBuilder content = new StringBuilder();
        // Fields that are null or empty are skipped. For example, display name "A", titleCn "A",
        // titleEn "B" and no note give "【A】\nFC：A\nFE：B".
        content.append("【").append(displayName).append("】");
        if (info.titleCn != null && !info.titleCn.isEmpty()) {
            content.append("\nFC：").append(info.titleCn);
        }
        if ( info.titleEn != null && !info.titleEn.isEmpty()) {
            content.append("\nFE：").append(info.titleEn);
        }
        if (info.note != null && !info.note.isEmpty()) {
            content.append("\n注释：").append(info.note);
        }
        TextView nameText= holder.nameText;
        ImageView imageview = holder.thumbnail;
        View itemView = holder.itemView;
        nameText.setText(content.toString());

        if (info.path!=null){
            // A new bitmap is drawn on every bind. The path is drawn in its own coordinates
            // without scaling, so any part outside 0–100 on either axis is clipped.
            Bitmap bitmap=Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(bitmap);
            canvas.drawColor(ContextCompat.getColor(activity, android.R.color.white));
            Paint paint=new Paint();
            paint.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_dark));
            paint.setStrokeWidth(1.0F);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            canvas.drawPath(info.path,paint);
            imageview.setImageBitmap(bitmap);
        }else {
            // Items without a path show the platform delete icon instead of a preview.
            imageview.setImageResource(android.R.drawable.ic_delete);
        }

        // Both branches set the colours because recycled cards keep the previous item's state.
        if (this.selectedPath != null && this.selectedPath.equals(info.getKey())) {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.selected_background));
            nameText.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
            nameText.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
        }
        // A new detector is made per bind and tied to this item. With long press off, a held
        // finger does not trigger a long-press callback, and the detector separates confirmed
        // single taps from double taps.
        GestureDetector detector=new  GestureDetector(activity, new ThumbnailGestureListener(this,info));
        detector.setIsLongpressEnabled(false);
        itemView.setOnTouchListener(new TouchHandler(1, detector));
        itemView.setClickable(true);
        itemView.setFocusable(true);
    }
    @Override
    public int getItemCount(){
        return this.items.size();
    }
}
