package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Stand-in for BGARefreshViewHolder (cn.bingoogolapple.refreshlayout, served by no registry): the
 * header and footer views of a BGARefreshLayout. The footer is a progress spinner shown while
 * more items load.
 */
public abstract class BGARefreshViewHolder {
    protected Context mContext;
    private final boolean mIsLoadingMoreEnabled;
    private View mLoadMoreFooterView;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    /**
     * Null when loading more is off.
     */
    public View getLoadMoreFooterView() {
        if (mIsLoadingMoreEnabled && mLoadMoreFooterView == null) {
            mLoadMoreFooterView = new ProgressBar(mContext);
        }
        return mLoadMoreFooterView;
    }

    public abstract View getRefreshHeaderView();

    public abstract void handleScale(float scale, int moveYDistance);

    public abstract void changeToIdle();

    public abstract void changeToPullDown();

    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();
}
