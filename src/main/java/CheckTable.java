/*
 * The guard table. GameUI (entries 8 to 13), BattleUnit (14 to 17) and Enemy (18 and 19) each
 * compare their own constant with one entry and do nothing while the two differ. Entries 0 to 7
 * belong to no class.
 */
public final class CheckTable {
    public static final int[] codes = {
        0, 0, 0, 0, 0, 0, 0, 0,
        63103, 21276, 52137, 44247, 52272, 12732,
        31023, 38737, 63915, 42565,
        52606, 3536
    };

    /** BattleUnit's name for the same table. */
    public static final int[] values = codes;
}
