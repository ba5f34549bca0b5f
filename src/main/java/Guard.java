/*
 * Enemy's name for the guard table in CheckTable.
 */
public final class Guard {
    public static final int[] techPattern = CheckTable.codes;
}
