/*
 * Plain public static fields with no methods or guards. Any class can read or write them, and the
 * values last across activities for the life of the process. Tests therefore reset them by hand
 * before each run.
 */
package com.fentalix.qbs.view;

/**
 * Static level state, shared by every GameActivity and GameView. Levels run from 0 to 14; each
 * per-level array has one entry a level. Every level's interior, (columns - 2) * (rows - 2), is
 * even, so the paired fill leaves no tile alone.
 */
public final class GameSettings
{
    /**
     * Indexed by level. The first entry also seeds initialTotal below.
     */
    public static int secondsByLevel[] = {
        150, 150, 140, 140, 140, 130, 130, 130, 120, 120, 120, 110, 110, 100, 100
    };
    // Carried over with the level by the next button; the round itself does not read it.
    public static int secondaryByLevel[] = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };
    public static int columnCounts[] = {
        10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10
    };
    /**
     * Level 0 has 10 columns by 8 rows, so its interior is 8 * 6 = 48 tiles, or 24 pairs. Level 14
     * has 10 by 12, giving 8 * 10 = 80 tiles.
     */
    public static int rowCounts[] = {
        8, 8, 9, 9, 10, 10, 10, 11, 11, 11, 12, 12, 12, 12, 12
    };
    /**
     * Hints and refreshes shrink as levels rise: level 0 gives 5 and 3, and level 14 gives 1 and
     * 1.
     */
    public static int hintCounts[] = {
        5, 5, 4, 4, 4, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1
    };
    public static int refreshCounts[] = {
        3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1
    };

    public static int level = 0;
    // True until the play button starts the first round.
    public static boolean showingTitle = true;
    public static boolean won = false;
    // The result panel is made visible only while this is 0.
    public static int resultShowCount = 0;
    public static boolean paused = false;
    public static boolean soundEnabled = true;
    public static boolean inputLocked = false;
    // The round's seconds; a new GameView reads it.
    public static int initialTotal = secondsByLevel[0];
    public static int secondaryValue = secondaryByLevel[0];
    // The picture PictFlip shows.
    public static int shotIndex = 0;
}
