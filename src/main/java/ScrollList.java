/*
 * A list of size rows of which at most visible rows are shown.
 */
public final class ScrollList {
    private final int size;
    private final int visible;

    public ScrollList(int size, int visible) {
        this.size = size;
        this.visible = visible;
    }

    public byte visibleCount() {
        return (byte) Math.min(size, visible);
    }
}
