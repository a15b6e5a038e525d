/*
 * A full-size overlay with a bottom menu where the user types approval info above a list of
 * approval users. toggleMenu shows the overlay, slides the menu up and asks the server whether the
 * user list should be shown. Every dismissal runs mShowAnimation, which slides the menu down. Its
 * end callback hides the overlay and, only after the sure button, hands mFileEntities and the
 * typed text to approvalListener. mPendingAction carries the button choice from the click handlers
 * to that callback. approvalListener is called without a null check, so it must be set before the
 * menu is toggled or dismissed.
 */
package com.zalsatec.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.ApprovalUser;
import com.zalsatec.baselibrary.util.ListViewUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ThirdApproveTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateLinkApprovalMenu extends RelativeLayout {
    Context mContext;
    private View mShadowView;
    private LinearLayout mMenuLayout;
    private TextView mCancelView;
    private TextView mSureView;
    private ApprovalUserAdapter mAdapter;
    private ListView mApprovalListView;
    private EditText mInfoEditText;
    private LinearLayout mApprovalUserLayout;
    private TranslateAnimation mShowAnimation;
    private TranslateAnimation mHideAnimation;

    private List<ApprovalUser> mApprovalUsers = new ArrayList<>();
    public ApprovalInfoListener approvalListener;

    /**
     * 0 means no action, 1 means the sure button and 2 means cancel. It is set by the buttons and
     * reset to 0 at the end of every dismissal.
     */
    private int mPendingAction = 0;
    private List<FileEntity> mFileEntities = new ArrayList<FileEntity>();

    public void setOnApprovalInfoListener(ApprovalInfoListener approvalListener) {
        this.approvalListener = approvalListener;
    }

    public interface ApprovalInfoListener {
        void startBottomButtonToDisplay();

        void finishBottomButtonDisplaying();

        void onapprovalInfo(List<FileEntity> files, String info);
    }

    public PrivateLinkApprovalMenu(Context context) {
        super(context);
        init(context);
    }

    public PrivateLinkApprovalMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PrivateLinkApprovalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The file list is held by reference and sent to onapprovalInfo on confirm. The users replace
     * the displayed list.
     */
    public void setApprovalData(List<FileEntity> files, JSONArray users) {
        this.mFileEntities = files;
        setApprovalUsrsInfo(users);
    }

    /**
     * Sends the account and user ids through RequestEngine. On code 200, a true "result" hides the
     * user list and anything else shows it. Any other code leaves the visibility unchanged.
     */
    private void requestApprovalUsers() {
        RequestEngine.submit(new ThirdApproveTask(ContextBase.accountId, ContextBase.userId, new ThirdApproveTask.ThirdApproveListener() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code==200){
                    if (result.optBoolean("result")){
                        //隐藏审批用户列表
                        mApprovalUserLayout.setVisibility(View.GONE);
                    }else {
                        //显示审批用户列表
                        mApprovalUserLayout.setVisibility(View.VISIBLE);
                    }

                }

            }
        }));
    }

    /**
     * The list is cleared and rebuilt. A missing string field becomes "" through optString and a
     * missing id becomes 0 through optInt. The list is then refreshed and resized.
     */
    public void setApprovalUsrsInfo(JSONArray users) {
        mApprovalUsers.clear();
        for (int i = 0; i < users.length(); i++) {
            ApprovalUser user = new ApprovalUser();
            JSONObject object = users.optJSONObject(i);
            user.color = object.optString("color");

            user.name = object.optString("user_name");
            user.slug = object.optString("email");
            user.userid = object.optInt("id");

            mApprovalUsers.add(user);
        }

        mAdapter.notifyDataSetChanged();
        adjustListHeight();
    }

    /**
     * Caps the list at three rows' height. For example, items measuring five rows get three rows
     * of height, while two rows keep their own height.
     */
    private void adjustListHeight() {
        int currentHeight = ListViewUtils.getListViewHeight(mApprovalListView);
        ViewGroup.LayoutParams params = mApprovalListView.getLayoutParams();
        int three_itemHeight = ListViewUtils.getListViewHeightForItems(mApprovalListView, 3);
        if (currentHeight < three_itemHeight) {
            params.height = currentHeight;
            mApprovalListView.setLayoutParams(params);
        } else {
            params.height = three_itemHeight;
            mApprovalListView.setLayoutParams(params);
        }
    }

    /**
     * The layout is inflated into this view before any lookup. The adapter is attached before any
     * data arrives, and the server query runs once at construction.
     */
    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.layout_link_approval_menu, this);
        mShadowView = this.findViewById(R.id.view_shadow);
        mMenuLayout = (LinearLayout) this.findViewById(R.id.share_link_pulldown_menu);
        mApprovalListView = (ListView) findViewById(R.id.listview_approval);
        mInfoEditText = (EditText) findViewById(R.id.et_approval_info);
        mCancelView = (TextView) findViewById(R.id.tv_cancel);
        mSureView = (TextView) findViewById(R.id.tv_sure);
        mApprovalUserLayout = (LinearLayout) findViewById(R.id.ll_approval_user);

        mAdapter = new ApprovalUserAdapter();
        mApprovalListView.setAdapter(mAdapter);

        //显示和隐藏的动画效果，主要是从下往上或者从上向下
        initAnimations();
        bindClickListeners();

        requestApprovalUsers();
    }

    private void initAnimations() {
        // Moves the menu from its place down by its own full height. setFillAfter keeps it there
        // until the end callback sets it GONE.
        mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        mShowAnimation.setDuration(200);
        mShowAnimation.setFillAfter(true);
        // Starts one menu height below and slides up into place.
        mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mHideAnimation.setDuration(200);
        mHideAnimation.setFillAfter(true);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Closes the soft keyboard as soon as the menu starts leaving.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInfoEditText.getWindowToken(), 0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMenuLayout.setVisibility(GONE);
                mShadowView.setVisibility(GONE);
                setVisibility(GONE);
                approvalListener.finishBottomButtonDisplaying();
                // Only the sure button reads and sends the text. The text is then cleared, so the
                // next opening starts empty.
                if (mPendingAction == 1) {
                    //审批逻辑
                    final String info = mInfoEditText.getText().toString();
                    approvalListener.onapprovalInfo(mFileEntities, info);
                    mInfoEditText.setText("");

                } else if (mPendingAction == 2) {
                    //什么都不干
                }
                mPendingAction = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void bindClickListeners() {
        mShadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mMenuLayout.startAnimation(mShowAnimation);
            }
        });
        // Makes the menu clickable, so taps inside it are consumed rather than falling through to
        // views behind it such as the shadow.
        mMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有什么处理
            }
        });
        mSureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the animation starts so the end callback sees it.
                mPendingAction = 1;
                mMenuLayout.startAnimation(mShowAnimation);
            }
        });
        mCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPendingAction = 2;
                mMenuLayout.startAnimation(mShowAnimation);
            }
        });
    }

    /**
     * Dismisses like a shadow tap. mPendingAction is left as it is, normally 0, so nothing is
     * sent.
     */
    public void hideMenu() {
        mMenuLayout.startAnimation(mShowAnimation);
    }

    /**
     * Stays true during the slide-out, since GONE is set only when that animation ends.
     */
    public boolean isShowing() {
        return this.mMenuLayout.getVisibility() == VISIBLE;
    }

    public void toggleMenu() {
        // While a slide-out is running, the menu is still VISIBLE, so a toggle restarts the
        // slide-out instead of reopening the menu.
        if (mMenuLayout.getVisibility() == GONE) {
            //此处重新请求下审批用户列表。
            requestApprovalUsers();
            setVisibility(VISIBLE);
            mShadowView.setVisibility(VISIBLE);
            mMenuLayout.setVisibility(VISIBLE);
            mMenuLayout.startAnimation(mHideAnimation);
            approvalListener.startBottomButtonToDisplay();
        } else {
            mMenuLayout.startAnimation(mShowAnimation);
        }
    }


    /**
     * Reads mApprovalUsers directly, so any change to that list needs notifyDataSetChanged.
     */
    class ApprovalUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApprovalUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mApprovalUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ApprovalUserViewHolder holder;
            ApprovalUser user = (ApprovalUser) getItem(position);

            // A new row is inflated only when no recycled view is given. Its view lookups are
            // stored as the tag for reuse.
            if (convertView == null) {
                convertView = inflate(mContext, R.layout.layout_item_approval_user, null);
                holder = new ApprovalUserViewHolder();

                holder.xingView = (TextView) convertView.findViewById(R.id.tv_approval_user_xing);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_approval_user_name);
                holder.slugView = (TextView) convertView.findViewById(R.id.tv_approval_user_slug);
                holder.lineView = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                holder = (ApprovalUserViewHolder) convertView.getTag();
            }
            // The divider is hidden on the last row only.
            if (position == this.getCount() - 1) {
                holder.lineView.setVisibility(GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            // An empty name leaves the badge blank, since substring(0, 1) throws on it.
            holder.xingView.setText(user.name.isEmpty() ? "" : user.name.substring(0, 1));
            // Each row gets its own drawable, so one row's color never spreads to another.
            GradientDrawable gd = new com.zalsatec.commonview.menu.AvatarBackgroundDrawable();
            // user.color must be a format Color.parseColor accepts, such as "#RRGGBB", or it
            // throws; a missing color keeps the drawable's own.
            if (!user.color.isEmpty()) {
                gd.setColor(Color.parseColor(user.color));
            }
            // setBackground exists only from API 16. Older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.xingView.setBackgroundDrawable(gd);
            } else {
                holder.xingView.setBackground(gd);
            }

            holder.nameView.setText(user.name);
            holder.slugView.setText(user.slug);
            return convertView;
        }
    }

    class ApprovalUserViewHolder {
        TextView xingView;
        TextView nameView;
        TextView slugView;
        View lineView;
    }

}
