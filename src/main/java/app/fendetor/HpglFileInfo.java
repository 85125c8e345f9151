/*
 * Holds one outline entry: its file name, Chinese and English titles and labels, note, source
 * type, local path and drawn Path. getDisplayName and getLabel pick the English text when
 * MainActivity.language is "en" and the Chinese text otherwise. When the chosen text is null or
 * empty they fall back to fileName or baseName. parseName fills baseName, so it must run before
 * getLabel can fall back to a non-null value. getKey builds the selection key that
 * ThumbnailAdapter compares against selectedPath.
 */
package app.fendetor;

import android.graphics.Path;

import com.example.moshiimage.MainActivity;

public final class HpglFileInfo {
    public String baseName;
    public String fileName;
    public int mode;
    public Path path;
    public int sourceType;
    public String titleCn;
    public String titleEn;
    public String labelCn;
    public String labelEn;
    public String note;
    public String localPath;
    public String getDisplayName(){
        String titleSource;
        try {
            // Any language value other than "en", null included, takes the Chinese branch, and the
            // catch path makes the same choice.
            if ("en".equals(MainActivity.language)) {
                if (titleEn != null && !titleEn.isEmpty()) {
                    titleSource =titleEn;
                } else {
                    titleSource =fileName;
                }
            } else {
                if (titleCn != null && !titleCn.isEmpty()) {
                    titleSource =titleCn;
                } else {
                    titleSource =fileName;
                }
            }
        } catch (Exception e) {
            if (titleCn != null && !titleCn.isEmpty()) {
                titleSource =titleCn;
            } else {
                titleSource =fileName;
            }
        }
        return titleSource;
    }
    public String getLabel(){
        String labelSource;
        try {
            if ("en".equals(MainActivity.language)) {
                if (labelEn != null && !labelEn.isEmpty()) {
                    labelSource=labelEn;
                } else {
                    labelSource=baseName;
                }
            } else {
                if (labelCn != null && !labelCn.isEmpty()) {
                    labelSource=labelCn;
                } else {
                    labelSource=baseName;
                }
            }
        } catch (Exception e) {
            if (labelCn != null && !labelCn.isEmpty()) {
                labelSource=labelCn;
            } else {
                labelSource=baseName;
            }
        }
        return labelSource;
    }

    public void parseName(){
        String rawName = fileName;
        // Cuts at the last dot only, so "star_a.b.plt" becomes "star_a.b". Splitting at "_" then
        // gives baseName "star". A null fileName throws here.
        String nameWithoutExt = rawName.contains(".") ? rawName.substring(0, rawName.lastIndexOf(".")) : rawName;
        String[] parts = nameWithoutExt.split("_");
        // A name made only of underscores splits into an empty array, which is why the length is
        // checked before taking baseName.
        baseName = parts.length > 0 ? parts[0] : "";

        String parts2 = parts.length > 1 ? parts[1] : "";
        parts2 = parts.length > 2 ? parts[2] : "";
        parts2 = parts.length > 3 ? parts[3] : "";
    }

    public String getKey(){
        // The identity hash makes keys differ between separate instances with the same display
        // name. The key also changes with the display name when the language changes.
        return getDisplayName()+"_"+System.identityHashCode(this);
    }

    public void createPath(){
        // Replaces any existing path with a new empty one.
        path=new Path();
    }
}
