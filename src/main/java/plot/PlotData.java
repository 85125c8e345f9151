/*
 * A plain mutable holder: the constructor sets only path, and the five strings start as null until
 * the parser fills them. Callers cast path to a Path.
 */
package plot;

/**
 * Result of HpglParser: the outline path and the NC/NE (category), FC/FE (name) and ME (note)
 * arguments.
 */
public final class PlotData {
    public Object path;
    public String labelCn;
    public String labelEn;
    public String note;
    public String titleCn;
    public String titleEn;

    public PlotData(Object path) {
        this.path = path;
    }
}
