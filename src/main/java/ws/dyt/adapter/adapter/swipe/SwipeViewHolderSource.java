/*
 * Generic over BaseViewHolder subtypes yet declares nothing; SwipeAdapter implements it raw.
 */
package ws.dyt.adapter.adapter.swipe;

import ws.dyt.adapter.holder.BaseViewHolder;

public interface SwipeViewHolderSource<VH extends BaseViewHolder> {

}
