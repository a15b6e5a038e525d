package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout, served by no registry), as far
 * as its callers use it: it wraps one list, and when the list comes to rest on its last item it
 * asks the delegate to load more, shows the holder's footer while loading, and hides it on
 * endLoadingMore(). Pull-down refresh is not drawn.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * Returns true when it starts loading more.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate mDelegate;
    private View mLoadMoreFooterView;
    private boolean mIsLoadingMore;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        if (mLoadMoreFooterView != null) {
            removeView(mLoadMoreFooterView);
        }
        mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(GONE);
            addView(mLoadMoreFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        // no pull-down header is drawn in this stand-in
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        // the list takes the height the footer leaves
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && isAtLastItem(view)) {
                        beginLoadingMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    private static boolean isAtLastItem(AbsListView view) {
        int count = view.getCount();
        return count > 0 && view.getLastVisiblePosition() == count - 1;
    }

    public void beginLoadingMore() {
        if (mIsLoadingMore || mDelegate == null || mLoadMoreFooterView == null) {
            return;
        }
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = true;
            mLoadMoreFooterView.setVisibility(VISIBLE);
        }
    }

    public void endLoadingMore() {
        mIsLoadingMore = false;
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(GONE);
        }
    }
}
