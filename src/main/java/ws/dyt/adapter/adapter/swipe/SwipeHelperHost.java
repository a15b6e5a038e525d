/*
 * Has no members; SwipeAdapter implements it without gaining any methods.
 */
package ws.dyt.adapter.adapter.swipe;

public interface SwipeHelperHost {
}
