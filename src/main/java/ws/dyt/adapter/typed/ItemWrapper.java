package ws.dyt.adapter.typed;

/**
 * One entry of a mixed adapter list: its view type (-1 when the adapter decides from the data)
 * and the object shown.
 */
public class ItemWrapper {
    public final int type;
    public final Object data;

    public ItemWrapper(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
