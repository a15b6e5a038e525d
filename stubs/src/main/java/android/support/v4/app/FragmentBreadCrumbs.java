package android.support.v4.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for a breadcrumb bar over the support library's fragment back stack (the framework's
 * FragmentBreadCrumbs works only with android.app fragments; support library 28 holds none): one
 * crumb per back stack entry, showing the entry's breadcrumb title, after an optional title set
 * with setTitle. A click on an entry's crumb goes to the listener first; unless the listener
 * returns true, the back stack is popped to that entry.
 */
public class FragmentBreadCrumbs extends LinearLayout implements FragmentManager.OnBackStackChangedListener {
    public interface OnBreadCrumbClickListener {
        boolean onBreadCrumbClick(FragmentManager.BackStackEntry backStackEntry, int flags);
    }

    private FragmentActivity mActivity;
    private CharSequence mTitle;
    private OnBreadCrumbClickListener mListener;

    public FragmentBreadCrumbs(Context context) {
        this(context, null);
    }

    public FragmentBreadCrumbs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
        activity.getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateCrumbs();
    }

    public void setTitle(CharSequence title, CharSequence shortTitle) {
        mTitle = title;
        updateCrumbs();
    }

    public void setOnBreadCrumbClickListener(OnBreadCrumbClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBackStackChanged() {
        updateCrumbs();
    }

    private void updateCrumbs() {
        removeAllViews();
        if (mTitle != null) {
            addCrumb(mTitle, null);
        }
        FragmentManager manager = mActivity.getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            addCrumb(entry.getBreadCrumbTitle(), entry);
        }
    }

    private void addCrumb(CharSequence title, final FragmentManager.BackStackEntry entry) {
        TextView crumb = new TextView(getContext());
        crumb.setText(getChildCount() == 0 ? title : " > " + title);
        crumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mListener.onBreadCrumbClick(entry, 0)) {
                    return;
                }
                if (entry != null) {
                    mActivity.getSupportFragmentManager().popBackStack(entry.getId(), 0);
                }
            }
        });
        addView(crumb);
    }
}
