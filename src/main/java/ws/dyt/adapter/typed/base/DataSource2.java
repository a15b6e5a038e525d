/*
 * Declares no members; BaseHeaderAdapter implements it for every element type.
 */
package ws.dyt.adapter.typed.base;

public interface DataSource2<T> {
}
