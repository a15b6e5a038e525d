/*
 * Builds and drives a PDF reading screen: it opens the document at a path, adds a paged reader
 * view and an overlay with a page slider and page label to the given layout, and wires a thumbnail
 * grid to the same document. Page changes from swiping, the slider or switchToPage are mirrored
 * into the label, slider and the thumbnail adapter's current page. Taps toggle the overlay with
 * slide animations and tell the listener to show or hide the header and footer bars. createUI must
 * run first, and destroy frees page bitmaps, the document and cached thumbnails.
 */
package com.lm.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;

public class PDFViewUtils {
	private boolean mButtonsVisible = true;
	private int mPageSliderRes;
	private TextView mPageNumberView;
	private TextView mInfoView;
	private View mButtonsView;
	private SeekBar mPageSlider;
	private MuPDFCore core;
	private MuPDFReaderView mDocView;
	private CustomArrayAdapter mThumbnailsAdapter;
	private CustomData[] mCustomData;
	private GridView mPdfGrid;

	/**
	 * Returns null when the MuPDF core constructor throws; createUI then stores that null in core
	 * and adds nothing to the layout.
	 */
	private MuPDFCore openFile(String path, Context context) {
		try {
			core = new MuPDFCore(context, path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return core;
	}

	public void createUI(RelativeLayout parent, GridView mPdfGrid, String path,
			final Activity activity, final OnDocumentBarListener listenter) {
		core = openFile(path, activity);
		// The grid is stored before the null check, so showing or hiding thumbnails still has a
		// grid to act on when opening fails.
		this.mPdfGrid = mPdfGrid;
		if (core == null) {
			return;
		}
		mDocView = new MuPDFReaderView(activity) {
			@Override
			protected void onMoveToChild(int i) {
				// Keeps the label, thumbnail highlight and slider in step with whichever page the
				// reader settled on.
				mPageNumberView.setText(String.format("%d / %d", i + 1,
						core.countPages()));
				if (null != mThumbnailsAdapter) {
					mThumbnailsAdapter.setCurrentPageNumber(i);
				}
				mPageSlider.setMax((core.countPages() - 1) * mPageSliderRes);
				mPageSlider.setProgress(i * mPageSliderRes);
				super.onMoveToChild(i);
			}

			@Override
			protected void onTapMainDocArea() {
				if (!mButtonsVisible) {
					showButtons();
					listenter.showHeaderFooterBar();
				} else {
					hideButtons();
					listenter.dismissHeaderFooterBar();
				}
			}

			@Override
			protected void onDocMotion() {
				// Any drag of the document hides the overlay and the header and footer bars.
				hideButtons();
				listenter.dismissHeaderFooterBar();
			}

			@Override
			protected void onHit(Hit item) {
				// A hit only clears the annotation selection on the page currently displayed.
				MuPDFView local = (MuPDFView) mDocView.getDisplayedView();
				if (local != null) {
					local.deselectAnnotation();
				}
			}
		};
		MuPDFPageAdapter mPageAdapter = new MuPDFPageAdapter(activity, null,
				core);
		mDocView.setAdapter(mPageAdapter);
		makeButtonsView(activity);
		// The slider moves several units per page so short documents still get a usable track: res
		// = ceil(10 / max) * 2 with max = pages - 1, at least 1. A 5-page file gives max 4, res 3
		// * 2 = 6 and a slider range of 24; a 100-page file gives res 2 and a range of 198.
		int max = Math.max(core.countPages() - 1, 1);
		mPageSliderRes = ((max + 10 - 1) / max) * 2;
		mPageSlider
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Adding half a step rounds progress to the nearest page: with res 6,
						// progress 14 gives (14 + 3) / 6 = 2, the third page. Dragging only
						// updates the label; the reader jumps on release.
						updatePageNumView((progress + mPageSliderRes / 2)
								/ mPageSliderRes);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
						mDocView.setDisplayedViewIndex((seekBar.getProgress()
								+ mPageSliderRes / 2) / mPageSliderRes);
					}
				});
		mDocView.setDisplayedViewIndex(0);
		parent.addView(mDocView);
		parent.addView(mButtonsView);
	}

	private void showButtons() {
		if (core == null) {
			return;
		}
		if (!mButtonsVisible) {
			// The slider range and position are refreshed from the page now displayed, then the
			// slider slides up from its own height below; the page label appears only when the
			// slide ends.
			mButtonsVisible = true;
			int index = mDocView.getDisplayedViewIndex();
			updatePageNumView(index);
			mPageSlider.setMax((core.countPages() - 1) * mPageSliderRes);
			mPageSlider.setProgress(index * mPageSliderRes);
			Animation anim = new TranslateAnimation(0, 0, mPageSlider
					.getHeight(), 0);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mPageSlider.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mPageNumberView.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation arg0) {
				}
			});
			mPageSlider.startAnimation(anim);
		}
	}

	private void hideButtons() {
		// Reverse order of showButtons: the label hides as the slide starts and the slider hides
		// once it has slid down.
		if (mButtonsVisible) {
			mButtonsVisible = false;
			Animation anim = new TranslateAnimation(0, 0, 0, mPageSlider
					.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mPageNumberView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mPageSlider.setVisibility(View.INVISIBLE);
				}

				public void onAnimationRepeat(Animation arg0) {
				}
			});
			mPageSlider.startAnimation(anim);
		}
	}

	private void updatePageNumView(int index) {
		if (core == null) {
			return;
		}
		mPageNumberView.setText(String.format("%d / %d", index + 1,
				core.countPages()));
		if (null != mThumbnailsAdapter) {
			mThumbnailsAdapter.setCurrentPageNumber(index);
		}
	}

	private void makeButtonsView(Activity activity) {
		mButtonsView = View.inflate(activity, R.layout.buttons, null);
		mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
		mPageNumberView = (TextView) mButtonsView.findViewById(R.id.pageNumber);
		mInfoView = (TextView) mButtonsView.findViewById(R.id.info);
		mInfoView.setVisibility(View.INVISIBLE);
		// One label per page, numbered from 1, feeds the thumbnail adapter, so this runs only
		// after core is open.
		final int pageSize = core.countPages();
		mCustomData = new CustomData[pageSize];
		for (int i = 0; i < pageSize; i++) {
			mCustomData[i] = new CustomData(Integer.toString(i + 1));
		}
		// set up the page thumbnail grid
		initPDFThumbnailsView(activity);
	}

	private void initPDFThumbnailsView(Activity activity) {
		mThumbnailsAdapter = new CustomArrayAdapter(activity, mCustomData, core);
		mPdfGrid.setAdapter(mThumbnailsAdapter);
		mPdfGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Thumbnail rendering pauses during a fling; on any other scroll state it resumes
				// and the grid is rebound so rows left blank start rendering.
				if (scrollState == SCROLL_STATE_FLING) {
					mThumbnailsAdapter.setNeedToLoad(false);
				} else {
					mThumbnailsAdapter.setNeedToLoad(true);
					mThumbnailsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void switchToPage(int currentPageNumber) {
		// Moves the highlight, grid position and reader to the given zero-based page; mDocView is
		// only set once a document has opened.
		if (null != mThumbnailsAdapter) {
			mThumbnailsAdapter.setCurrentPageNumber(currentPageNumber);
		}
		mPdfGrid.setSelection(currentPageNumber);
		mPdfGrid.invalidate();
		mDocView.setDisplayedViewIndex(currentPageNumber);
	}

	public int getCurrentPageNumber() {
		// Without an open document there is no thumbnail adapter; page 0 is reported.
		return mThumbnailsAdapter == null ? 0 : mThumbnailsAdapter.getCurrentPageNumber();
	}

	public void showPDFThumbnails() {
		int currentPageNumber = getCurrentPageNumber();
		// The current page is checked in the grid before it is made visible.
		mPdfGrid.setItemChecked(currentPageNumber, true);
		mPdfGrid.invalidate();
		mPdfGrid.setVisibility(View.VISIBLE);
	}

	public void dismissPDFThumbnails() {
		mPdfGrid.setVisibility(View.GONE);
	}

	public void destroy() {
		// Page views release their bitmaps before the document they were drawn from is destroyed;
		// cached thumbnails are recycled last.
		if (null != mDocView) {
			mDocView.applyToChildren(new ReaderView.ViewMapper() {
				void applyToView(View view) {
					((MuPDFView) view).releaseBitmaps();
				}
			});
		}
		if (null != core) {
			core.onDestroy();
		}
		core = null;
		if (null != mThumbnailsAdapter) {
			mThumbnailsAdapter.close();
			mThumbnailsAdapter = null;
		}
	}
}
