/*
 * Accepts only names ending in lowercase ".plt"; the directory argument is ignored.
 */
package app.fendetor;

import java.io.File;
import java.io.FilenameFilter;

public final class  HpglFileFilter implements FilenameFilter {
public  boolean accept(File dir, String name) {
    return name.endsWith(".plt");
}
}
