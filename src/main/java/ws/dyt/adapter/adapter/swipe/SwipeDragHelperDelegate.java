package ws.dyt.adapter.adapter.swipe;

/**
 * Remembers the one swipe row that is open, so opening another can close it first.
 */
public class SwipeDragHelperDelegate {
    private static SwipeLayout opened;

    static void setOpened(SwipeLayout layout) {
        opened = layout;
    }

    static void closeOpened(SwipeLayout except) {
        if (opened != null && opened != except) {
            opened.close();
        }
    }

    public static void clear() {
        opened = null;
    }
}
