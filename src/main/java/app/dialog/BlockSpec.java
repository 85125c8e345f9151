/*
 * Lists every symbol version with its overall and data region sizes, and works out how many
 * codewords each version carries. Each entry keeps its error correction layout in a DialogBuilder
 * made by one of its block constructors. In that builder, themeId holds the error correction
 * codewords per block and params holds an array of BlockGroup. The constructor reads that layout
 * once and sums it into codewordTotal; toString reports only the version number.
 */
package app.dialog;

import app.ecc.BlockGroup;

/**
 * <p>Describes one symbol version: its sizes and its error correction blocks.
 *
 */
public final class BlockSpec {

    // All symbol versions, in order of version number
    public static final BlockSpec[] TABLE = {
            new BlockSpec(1, 10, 10, 8, 8, new DialogBuilder(5, new BlockGroup(1, 3, 1))),
            new BlockSpec(2, 12, 12, 10, 10, new DialogBuilder(7, new BlockGroup(1, 5, 1))),
            new BlockSpec(3, 14, 14, 12, 12, new DialogBuilder(10, new BlockGroup(1, 8, 1))),
            new BlockSpec(4, 16, 16, 14, 14, new DialogBuilder(12, new BlockGroup(1, 12, 1))),
            new BlockSpec(5, 18, 18, 16, 16, new DialogBuilder(14, new BlockGroup(1, 18, 1))),
            new BlockSpec(6, 20, 20, 18, 18, new DialogBuilder(18, new BlockGroup(1, 22, 1))),
            new BlockSpec(7, 22, 22, 20, 20, new DialogBuilder(20, new BlockGroup(1, 30, 1))),
            new BlockSpec(8, 24, 24, 22, 22, new DialogBuilder(24, new BlockGroup(1, 36, 1))),
            new BlockSpec(9, 26, 26, 24, 24, new DialogBuilder(28, new BlockGroup(1, 44, 1))),
            new BlockSpec(10, 32, 32, 14, 14, new DialogBuilder(36, new BlockGroup(1, 62, 1))),
            new BlockSpec(11, 36, 36, 16, 16, new DialogBuilder(42, new BlockGroup(1, 86, 1))),
            new BlockSpec(12, 40, 40, 18, 18, new DialogBuilder(48, new BlockGroup(1, 114, 1))),
            new BlockSpec(13, 44, 44, 20, 20, new DialogBuilder(56, new BlockGroup(1, 144, 1))),
            new BlockSpec(14, 48, 48, 22, 22, new DialogBuilder(68, new BlockGroup(1, 174, 1))),
            new BlockSpec(15, 52, 52, 24, 24, new DialogBuilder(42, new BlockGroup(2, 102, 1))),
            new BlockSpec(16, 64, 64, 14, 14, new DialogBuilder(56, new BlockGroup(2, 140, 1))),
            new BlockSpec(17, 72, 72, 16, 16, new DialogBuilder(36, new BlockGroup(4, 92, 1))),
            new BlockSpec(18, 80, 80, 18, 18, new DialogBuilder(48, new BlockGroup(4, 114, 1))),
            new BlockSpec(19, 88, 88, 20, 20, new DialogBuilder(56, new BlockGroup(4, 144, 1))),
            new BlockSpec(20, 96, 96, 22, 22, new DialogBuilder(68, new BlockGroup(4, 174, 1))),
            new BlockSpec(21, 104, 104, 24, 24, new DialogBuilder(56, new BlockGroup(6, 136, 1))),
            new BlockSpec(22, 120, 120, 18, 18, new DialogBuilder(68, new BlockGroup(6, 175, 1))),
            new BlockSpec(23, 132, 132, 20, 20, new DialogBuilder(62, new BlockGroup(8, 163, 1))),
            new BlockSpec(24, 144, 144, 22, 22,
                    new DialogBuilder(new BlockGroup(8, 156, 1), new BlockGroup(2, 155, 1))),
            new BlockSpec(25, 8, 18, 6, 16, new DialogBuilder(7, new BlockGroup(1, 5, 1))),
            new BlockSpec(26, 8, 32, 6, 14, new DialogBuilder(11, new BlockGroup(1, 10, 1))),
            new BlockSpec(27, 12, 26, 10, 24, new DialogBuilder(14, new BlockGroup(1, 16, 1))),
            new BlockSpec(28, 12, 36, 10, 16, new DialogBuilder(18, new BlockGroup(1, 22, 1))),
            new BlockSpec(29, 16, 36, 14, 16, new DialogBuilder(24, new BlockGroup(1, 32, 1))),
            new BlockSpec(30, 16, 48, 14, 22, new DialogBuilder(28, new BlockGroup(1, 49, 1))),
    };

    public final int height;
    public final DialogBuilder blockInfo;

    public final int width;
    public final int version;

    /**
     * Size of the data region inside the symbol; versions 1 to 24 are square, while versions 25 to
     * 30 are rectangular, for example a 6 by 16 region inside an 8 by 18 symbol.
     */
    public final int dataHeight;
    public final int dataWidth;
    /**
     * Sum over all block groups of count times (data codewords plus error correction codewords);
     * for version 1 this is 1 * (3 + 5) = 8.
     */
    public final int codewordTotal;

    public BlockSpec(int version,
                     int height, int width,
                     int dataHeight, int dataWidth,
                     DialogBuilder blockInfo) {
        this.version = version;
        this.height = height;
        this.width = width;
        this.dataHeight = dataHeight;
        this.dataWidth = dataWidth;
        this.blockInfo = blockInfo;

        int total = 0;
        // One error correction count applies to every group of the version; for version 24 it is
        // the fixed 62, giving 8 * (156 + 62) + 2 * (155 + 62) = 2178.
        int ec = blockInfo.themeId;
        // The cast requires blockInfo to hold a BlockGroup array, as the block constructors of
        // DialogBuilder store; any other form of DialogBuilder throws ClassCastException here.
        for (BlockGroup ecb : (BlockGroup[]) blockInfo.params) {
            total += ecb.count * (ecb.dataCodewords + ec);
        }
        this.codewordTotal = total;
    }

    /**
     * Shows just the version, so a list of entries reads as their version numbers.
     */
    @Override
    public final String toString() {
        return String.valueOf(version);
    }
}
