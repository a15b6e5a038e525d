/*
 * Pull-to-refresh container: a vertical layout that stacks an optional loading view above a
 * ListView. Negative padding hides the loading view, so scrolling the layout to a negative y
 * uncovers it. onInterceptTouchEvent claims a drag once it passes the touch slop in a direction
 * the subclass reports as ready. onTouchEvent then turns finger travel into a halved scroll offset
 * whose size flips the state between pull and release. On lift, a HeaderScroller animates either
 * to the refreshing offset, with the refresh listener called, or back to zero, and resetHeader
 * later returns to idle. The layout also owns search and count list headers and a footer.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Subclasses supply only isReadyForPullDown and isReadyForPullUp; the touch handlers are final, so
 * the gesture logic itself is fixed here.
 */
public abstract class RefreshListViewBase extends LinearLayout {
	/**
	 * Which edges may be pulled: 0x01 top, 0x02 bottom, 0x03 both. A styled mode attribute
	 * replaces this value in init.
	 */
	private int mode = MODE_STATE_VIEW_HEADER_DEFAULT;

	/**
	 * Edge of the current drag. Outside both-edge mode it equals mode. In both-edge mode it is set
	 * when a drag is claimed and stays 0 before the first one, which the scroll code treats as the
	 * top.
	 */
	private int currentMode;

	/**
	 * Minimum vertical travel in pixels before a move can count as a pull.
	 */
	private int touchSlop;

	/**
	 * Latest Y seen while pulling. The scroll offset is measured from downY, so travel made before
	 * the pull was claimed is included.
	 */
	private float lastY;
	private float downY;
	private float downX;

	/**
	 * Measured height of the loading view; it stays 0 when no loading view is added. It serves
	 * both as the hiding padding and as the release threshold.
	 */
	private int headerHeight;
	/**
	 * True from the moment a drag is claimed until the finger lifts or the gesture is cancelled;
	 * while true, every move is intercepted.
	 */
	private boolean isPulling = false;
	private static final int STATE_VIEW_FOOTER = 0x02;
	private static final int STATE_VIEW_HEADER = 0x01;

	/**
	 * Refresh states: idle or pulling, past the threshold, refreshing after a release, and
	 * refreshing started through setRefreshing.
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 1;
	private static final int STATE_PULL_TO_REFRESH = 0;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_MANUAL_REFRESHING = 3;

	private static final int MODE_STATE_VIEW_HEADER_DEFAULT = 0x01;
	private static final int MODE_STATE_VIEW_FOOTER_DEFAULT = 0x02;
	private static final int MODE_STATE_BOTH = 0x03;

	/**
	 * Arrow flip duration in milliseconds.
	 */
	private static final int FLIP_ANIMATION_DURATION = 150;

	private int state = STATE_PULL_TO_REFRESH;

	private OnRefreshListener refreshListener;
	/**
	 * When true, every touch is swallowed while refreshing so the list cannot scroll.
	 */
	private boolean disableScrollingWhileRefreshing = true;
	private boolean pullToRefreshEnabled = true;

	/**
	 * Bound to the looper of the thread that builds the view; it runs the HeaderScroller frames.
	 */
	private final Handler handler = new Handler();
	/**
	 * The running scroll animation, if any; smoothScrollTo cancels it before starting another.
	 */
	private HeaderScroller scrollTask;
	/**
	 * Guards showFooter so repeated calls do not add the footer twice.
	 */
	private boolean footerAdded = false;

	/** 头部加载布局 **/
	private LoadingLayout loadingLayout;

	/** 脚布 **/
	private View footerView;

	/** 搜索相关 **/
	private LinearLayout searchLayout;
	private ImageView sortImage;
	private TextView hintText;
	private TextView countInfoView;

	/** 搜索提示view **/
	private LinearLayout searchHeader;

	/** 搜索提搜索后的统计view **/
	private RelativeLayout allSearchHeader;
	protected ListView listView;
	private SearchHeaderListener searchListener;

	public RefreshListViewBase(Context context) {
		super(context);
		init(context, null);
	}

	public RefreshListViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RefreshListViewBase(Context context, AttributeSet attrs, int mode) {
		// init is given null attributes, so the mode passed here is not replaced by a styled
		// value.
		super(context);
		this.mode = mode;
		init(context, null);
	}

	/**
	 * Asks the subclass whether the list sits at an edge this mode may pull from. An unknown mode
	 * never allows a pull.
	 */
	private boolean canPullDown() {
		switch (mode) {
		case MODE_STATE_VIEW_FOOTER_DEFAULT:
			return isReadyForPullUp();
		case MODE_STATE_VIEW_HEADER_DEFAULT:
			return isReadyForPullDown();
		case MODE_STATE_BOTH:
			return isReadyForPullUp() || isReadyForPullDown();
		default:
			return false;
		}
	}

	/**
	 * 是否已经添加底部view
	 * 
	 * @return
	 */
	public boolean isFooterAdded() {
		return footerAdded;
	}

	/**
	 * 是否正在刷新
	 * 
	 * @return
	 */
	public final boolean isRefreshing() {
		return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING;
	}

	/**
	 * 移除底部view
	 */
	public void removeFooter() {
		// Removes only when the list holds any footer; the flag is cleared either way.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}

		footerAdded = false;
	}

	/**
	 * 重置刷新状态
	 */
	public final void resetIfNotIdle() {
		// Any state other than idle, release-to-refresh included, is reset and scrolled back.
		if (state != STATE_PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	public final ListView getAdapterView() {
		return listView;
	}

	protected final int getCurrentMode() {
		return currentMode;
	}

	/**
	 * 获取头布局
	 * 
	 * @return
	 */
	public final View getHeaderView() {
		// Returns the search header view, not the loading view.
		return searchHeader;
	}

	protected final int getMode() {
		return mode;
	}

	public final ListView getRefreshableView() {
		return listView;
	}

	protected void resetHeader() {
		// Back to idle: the loading view's label, arrow and progress are restored, then the layout
		// animates to offset 0.
		state = STATE_PULL_TO_REFRESH;
		isPulling = false;
		if (loadingLayout != null) {
			loadingLayout.resetToPull();
		}
		smoothScrollTo(0);
	}

	/**
	 * 是否能下拉返回到顶部，由子类实现
	 * 
	 * @return
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 判断是否到底部，由子类实现
	 * 
	 * @return
	 */
	protected abstract boolean isReadyForPullUp();

	/**
	 * 增加搜索统计view
	 */
	public void addAllSearchHeader() {
		// List headers appear above the rows in the order they are added.
		listView.addHeaderView(allSearchHeader);
	}

	/**
	 * 增加标题搜索view
	 */
	public void addSearchHeader() {
		listView.addHeaderView(searchHeader);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// With pulling disabled, events pass to the ListView untouched.
		if (!pullToRefreshEnabled) {
			return false;
		}

		// Returning true routes the rest of the gesture to onTouchEvent, which also swallows it,
		// so the list cannot scroll during a refresh.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		int action = event.getAction();
		// A lift or cancel ends any pull and lets the child receive the event.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isPulling = false;
			return false;
		}

		// Once a pull is claimed, all later events of the gesture are taken here.
		if (action != MotionEvent.ACTION_DOWN && isPulling) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (canPullDown()) {
				float touchY = event.getY();
				float diff = touchY - lastY;

				float absDiff = Math.abs(diff);
				float touchX = event.getX();

				float xDiff = Math.abs(touchX - downX);

				// A pull needs vertical travel beyond the slop that is also larger than the
				// sideways travel from the down point, so horizontal swipes stay with the list.
				if (absDiff > touchSlop && absDiff > xDiff) {
					// A downward move (diff positive) at the top claims a header pull; the next
					// branch takes an upward move at the bottom. Example: down at 100, move to
					// 130, slop 16, little sideways travel gives diff 30, so the header pull is
					// claimed.
					if ((mode == MODE_STATE_VIEW_HEADER_DEFAULT || mode == MODE_STATE_BOTH) && diff >= 1e-4f
							&& isReadyForPullDown()) {
						// lastY moves to the claim point but downY stays, so the first scroll
						// already reflects the full travel.
						lastY = touchY;
						isPulling = true;
						if (mode == MODE_STATE_BOTH) {
							// In both-edge mode, the direction of the claimed move fixes which
							// edge this gesture pulls.
							currentMode = MODE_STATE_VIEW_HEADER_DEFAULT;
						}
					} else if ((mode == MODE_STATE_VIEW_FOOTER_DEFAULT || mode == MODE_STATE_BOTH) && diff <= 1e-4f && isReadyForPullUp()) {
						lastY = touchY;
						isPulling = true;
						if (mode == MODE_STATE_BOTH) {
							currentMode = MODE_STATE_VIEW_FOOTER_DEFAULT;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when a pull is possible; otherwise the old values
			// are kept.
			if (canPullDown()) {
				lastY = event.getY();
				this.downY = event.getY();
				this.downX = event.getX();
				isPulling = false;
			}
			break;
		default:
			break;
		}

		return isPulling;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled) {
			return false;
		}

		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		// A down touch that starts on a screen edge is not handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Past the threshold with a listener set, the layout scrolls to the refreshing offset
			// and the listener runs; otherwise it animates back to 0. Without a listener, a
			// release never refreshes.
			if (isPulling) {
				isPulling = false;
				if (state == STATE_RELEASE_TO_REFRESH && refreshListener != null) {
					setRefreshingInternal(true);
					refreshListener.onRefresh();
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Taking the down event here keeps later moves coming to this view when no child
			// consumed it.
			if (canPullDown()) {
				lastY = event.getY();
				downY = event.getY();
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Each move while pulling only updates lastY and recomputes the offset from downY.
			if (isPulling) {
				lastY = event.getY();
				updateHeaderScroll();

				return true;
			}
			break;

		}

		return false;
	}

	public void setAdapter(ListAdapter adapter) {
		// Adding the footer before setAdapter makes the ListView wrap the adapter so footers can
		// be added later. Removing it right away keeps it hidden until showFooter.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.removeFooterView(footerView);
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public void setHeaderInfo(String countInfo) {
		countInfoView.setText(countInfo);
	}

	/**
	 * Scrolls the whole layout: a negative y uncovers the top loading view hidden by the padding,
	 * and a positive y the bottom.
	 */
	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	/**
	 * 设置默认搜索的热语文字
	 * 
	 * @param resid
	 */
	public void setHeaderSearchHintMsg(int resid) {
		hintText.setText(resid);
	}

	/**
	 * 设置标题栏搜索图标
	 * 
	 * @param resid
	 */
	public void setHeaderSearchIcon(int resid) {
		sortImage.setImageResource(resid);
	}

	/**
	 * 设置标题搜索条目是否可见
	 * 
	 * @param visible
	 */
	public void setHeaderSearchIconVisible(int visible) {
		sortImage.setVisibility(visible);
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		// Applies to the list, not to this container.
		getRefreshableView().setLongClickable(longClickable);
	}

	public final void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 设置标题栏搜索事件
	 * 
	 * @param listener
	 */
	public final void setOnSearchListener(SearchHeaderListener listener) {
		this.searchListener = listener;
	}

	public void setPullLabel(String pullLabel) {
		if (loadingLayout != null) {
			loadingLayout.setPullLabel(pullLabel);
		}
	}

	public final void setPullToRefreshEnabled(boolean enabled) {
		this.pullToRefreshEnabled = enabled;
	}

	/**
	 * Ignored while already refreshing. The internal call sets REFRESHING, which is then
	 * overwritten with MANUAL_REFRESHING; isRefreshing treats both alike.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			state = STATE_MANUAL_REFRESHING;
		}
	}

	/**
	 * Subclasses may override this. The loading view switches to its refreshing text and, when
	 * asked, the layout scrolls by one loading-view height toward the pulled edge.
	 */
	protected void setRefreshingInternal(boolean doScroll) {
		state = STATE_REFRESHING;

		if (loadingLayout != null) {
			loadingLayout.showRefreshing();
		}

		if (doScroll) {
			// STATE_VIEW_FOOTER has the same value as MODE_STATE_VIEW_FOOTER_DEFAULT. A negative
			// scroll uncovers the top loading view; a positive scroll uncovers the bottom.
			smoothScrollTo(currentMode != STATE_VIEW_FOOTER ? -headerHeight : headerHeight);
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (loadingLayout != null) {
			loadingLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	public void setReleaseLabel(String releaseLabel) {
		if (loadingLayout != null) {
			loadingLayout.setReleaseLabel(releaseLabel);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		touchSlop = ViewConfiguration.getTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_mode)) {
			mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_STATE_VIEW_HEADER_DEFAULT);
		}

		// The list is built with the same attributes as this layout and given the id
		// android.R.id.list.
		listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);

		searchHeader = (LinearLayout) View.inflate(context, R.layout.header_listview_search, null);

		searchLayout = (LinearLayout) searchHeader.findViewById(R.id.ll_listview_search);

		sortImage = (ImageView) searchHeader.findViewById(R.id.iv_header_view_sort);

		hintText = (TextView) searchHeader.findViewById(R.id.tv_hint_msg);

		allSearchHeader = (RelativeLayout) View.inflate(context, R.layout.layout_allsearch_header, null);
		countInfoView = (TextView) allSearchHeader.findViewById(R.id.tv_count_info);
		listView.setHeaderDividersEnabled(false);

		// Search header clicks go to searchListener, so setOnSearchListener must be called before
		// the user can tap.
		searchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchListener.onSearchClick();
			}
		});

		sortImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchListener.onSortClick();
			}
		});

		// Subclasses may override initListView to place the list; by default it fills the
		// remaining height.
		initListView(context, listView);

		footerView = LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		int headerSpecs = LayoutParams.WRAP_CONTENT;
		String pullLabel = context.getString(R.string.refresh_pull_label);
		String refreshingLabel = context.getString(R.string.refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.refresh_release_label);

		// Only modes that include the top edge get a loading view. It is inserted at index 0,
		// above the list, and measured now because headerHeight is needed for the padding before
		// any layout pass.
		if (mode == MODE_STATE_VIEW_HEADER_DEFAULT || mode == MODE_STATE_BOTH) {
			loadingLayout = new LoadingLayout(context, STATE_VIEW_HEADER, releaseLabel, pullLabel, refreshingLabel);
			addView(loadingLayout, 0, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerSpecs));

			measureView(loadingLayout);
			headerHeight = loadingLayout.getMeasuredHeight();
		}

		int headerBackgroundResId = mode;

		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			int textColor = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);

			if (loadingLayout != null) {
				loadingLayout.setTextColor(textColor);
			}
		}

		// The header background attribute is applied to this whole layout.
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
			headerBackgroundResId = a.getResourceId(R.styleable.PullToRefresh_headerBackground, -1);
			setBackgroundResource(headerBackgroundResId);
		}
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			int adapterViewBackgroundResId = a.getResourceId(R.styleable.PullToRefresh_adapterViewBackground, -1);
			listView.setBackgroundResource(adapterViewBackgroundResId);

		}

		// Recycled only after every attribute has been read.
		a.recycle();

		// Negative padding of one loading-view height hides it past the top edge, the bottom edge,
		// or both. Example: headerHeight 80 in header mode gives top padding -80, so scrolling to
		// -80 shows the view fully.
		switch (mode) {
		case MODE_STATE_VIEW_FOOTER_DEFAULT:
			setPadding(0, 0, 0, -headerHeight);
			break;
		case MODE_STATE_VIEW_HEADER_DEFAULT:
		default:
			setPadding(0, -headerHeight, 0, 0);
			break;
		case MODE_STATE_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;
		}

		// In both-edge mode, currentMode is chosen per gesture during interception.
		if (mode != MODE_STATE_BOTH) {
			currentMode = mode;
		}

	}

	/**
	 * 初始化ListView，子类可重写
	 * 
	 * @param context
	 * @param listView
	 */
	protected void initListView(Context context, ListView listView) {
		// Height 0 with weight 1 gives the list all the space left after the loading view.
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
	}

	/**
	 * @param y
	 *            偏移量
	 */
	protected final void smoothScrollTo(int y) {
		// Only one animation runs at a time; a new target cancels the old one.
		if (scrollTask != null) {
			scrollTask.cancel();
		}

		// No task is posted when the layout already sits at the target.
		if (this.getScrollY() != y) {
			scrollTask = new HeaderScroller(handler, this.getScrollY(), y);
			handler.post(scrollTask);
		}
	}

	private boolean updateHeaderScroll() {
		boolean handled = false;
		int scrollY = this.getScrollY();
		int y = 0;

		// Half the finger travel from downY, clamped to the pulled side. Header case: downY 100,
		// lastY 300 gives min(-200, 0)/2 = -100. Footer case: downY 500, lastY 300 gives max(200,
		// 0)/2 = 100. Moving back past the start clamps to 0.
		y = Math.round(currentMode != STATE_VIEW_FOOTER ? (Math.min(downY - lastY, 0) / 2.0f) : (Math.max(downY - lastY, 0.0f) / 2.0f));
		setHeaderScroll(y);

		if (y != 0) {
			// Crossing the loading-view height flips between pull and release: with headerHeight
			// 80, y = -100 enters release and -80 returns to pull. Only the top edge updates the
			// loading view's text and arrow.
			if (state == STATE_PULL_TO_REFRESH && headerHeight < Math.abs(y)) {
				state = STATE_RELEASE_TO_REFRESH;
				if (currentMode == STATE_VIEW_HEADER) {
					loadingLayout.showRelease();
				}
				handled = true;
			} else if (state == STATE_RELEASE_TO_REFRESH && headerHeight >= Math.abs(y)) {
				state = STATE_PULL_TO_REFRESH;
				if (currentMode == STATE_VIEW_HEADER) {
					loadingLayout.showPullLabel();
				}
				handled = true;
			}
		}

		// Reports a change if the offset moved or the state flipped.
		if (scrollY != y) {
			handled = true;
		}

		return handled;

	}

	private void measureView(View headerView) {
		// Measures a view not yet laid out so its height can be read in init. A height that is not
		// positive, such as WRAP_CONTENT, gets an unspecified spec and so its natural height; a
		// fixed positive height is used exactly.
		ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}

		int height;
		int width = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		if (layoutParams.height > 0) {
			height = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(width, height);

	}

	/**
	 * 显示底部加载view
	 */
	public void showFooter() {
		// Adds the footer once; the flag blocks repeats until removeFooter clears it.
		if (footerAdded) {
			return;
		}

		footerAdded = true;
		listView.addFooterView(footerView);
	}

	/**
	 * Loading view for one edge: a label, an arrow that flips between pull and release, and a
	 * progress bar shown while refreshing.
	 */
	public class LoadingLayout extends FrameLayout {

		private final TextView refreshText;
		private final ImageView arrowImage;
		private final ProgressBar progressBar;

		private final Animation rotateUpAnimation;
		private final Animation rotateDownAnimation;

		private String pullLabel;
		private String refreshingLabel;
		private String releaseLabel;

		/**
		 * A mode of 0x02 shows an up arrow; 0x01 or any other value shows a down arrow.
		 */
		public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
			super(context);

			ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_header, this);

			refreshText = (TextView) header.findViewById(R.id.refresh_text);

			arrowImage = (ImageView) header.findViewById(R.id.refresh_image);

			progressBar = (ProgressBar) header.findViewById(R.id.refresh_progress);

			final Interpolator interpolator = new LinearInterpolator();

			// Both rotations pivot on the arrow's centre and fill after, so the arrow stays
			// flipped until the other animation runs.
			rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateUpAnimation.setInterpolator(interpolator);
			rotateUpAnimation.setDuration(FLIP_ANIMATION_DURATION);
			rotateUpAnimation.setFillAfter(true);

			rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateDownAnimation.setInterpolator(interpolator);
			rotateDownAnimation.setDuration(FLIP_ANIMATION_DURATION);
			rotateDownAnimation.setFillAfter(true);

			this.releaseLabel = releaseLabel;
			this.pullLabel = pullLabel;
			this.refreshingLabel = refreshingLabel;

			switch (mode) {
			case 0x02:
				// MODE_PULL_UP_TO_REFRESH:
				arrowImage.setImageResource(R.drawable.arrow_up);
				break;
			case 0x01:
				// MODE_PULL_DOWN_TO_REFRESH:
			default:
				arrowImage.setImageResource(R.drawable.arrow_down);
				break;
			}
		}

		/**
		 * 显示下拉刷新
		 */
		public void showPullLabel() {
			refreshText.setText(pullLabel);

			arrowImage.clearAnimation();
			// Rotates the arrow back from -180 to 0 when the drag falls below the threshold.
			arrowImage.startAnimation(rotateDownAnimation);
		}

		/**
		 * 刷新
		 */
		public void showRefreshing() {
			refreshText.setText(refreshingLabel);

			arrowImage.clearAnimation();
			// Arrow hidden and progress shown; resetToPull swaps them back.
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * 显示释放刷新
		 */
		public void showRelease() {
			refreshText.setText(releaseLabel);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);

		}

		/**
		 * 重置header状态
		 */
		public void resetToPull() {
			refreshText.setText(pullLabel);

			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		/**
		 * Label setters take effect the next time that label is shown.
		 */
		public void setPullLabel(String pullLabel) {
			this.pullLabel = pullLabel;
		}

		public void setRefreshingLabel(String refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		public void setReleaseLabel(String releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		public void setTextColor(int color) {
			refreshText.setTextColor(color);
		}
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	/**
	 * 刷新事件接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Animates the layout's scroll from fromY to toY over about 190 ms, reposting itself every 16
	 * ms on the handler.
	 */
	final class HeaderScroller implements Runnable {
		private final Interpolator interpolator;

		private final int fromY;
		private final int toY;
		private boolean isScrolling = true;
		private final Handler handler;

		/**
		 * -1 marks a run that has not started; the first run only records the start time and
		 * scrolls nothing.
		 */
		private long startTime = -1;
		private int currentY = -1;

		public HeaderScroller(Handler handler, int fromY, int toY) {
			this.handler = handler;
			this.fromY = fromY;
			this.toY = toY;
			this.interpolator = new AccelerateDecelerateInterpolator();
		}

		public void cancel() {
			isScrolling = false;
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				// Elapsed time is scaled to 0..1000 over 190 ms, then eased. Example: 0 to -80, 95
				// ms in, gives 500, eased 0.5, so deltaY = round(80 * 0.5) = 40 and currentY =
				// -40. At 190 ms or later it reaches -80.
				long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / 190;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((fromY - toY)
						* interpolator.getInterpolation(normalizedTime / 1000.0f));
				currentY = fromY - deltaY;

				setHeaderScroll(currentY);
			}

			// Reposts until the target is reached or cancel clears isScrolling; cancel also
			// removes any pending post.
			if (isScrolling && toY != currentY) {
				handler.postDelayed(this, 16);
			}
		}

	}

	/**
	 * Click callbacks for the search bar and the sort icon in the search header.
	 */
	public interface SearchHeaderListener {
		/**
		 * 排序按钮点击事件
		 */
		public void onSortClick();

		/**
		 * 搜索按钮点击事件
		 */
		public void onSearchClick();

	}

}
