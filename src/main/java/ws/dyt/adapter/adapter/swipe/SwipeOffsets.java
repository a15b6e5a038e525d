/*
 * Holds left and right offsets behind getters; nothing in the class sets them, so both stay 0.
 */
package ws.dyt.adapter.adapter.swipe;

public class SwipeOffsets {
    private int rightOffset;
    private int leftOffset;

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }
}
