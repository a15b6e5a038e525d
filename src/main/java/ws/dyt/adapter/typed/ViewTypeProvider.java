/*
 * An empty interface that TypedAdapter implements, with no methods required.
 */
package ws.dyt.adapter.typed;

public interface ViewTypeProvider {
}
