/*
 * Bottom sheet that lists approval users parsed from JSON and collects a text note, which it hands
 * to an ApprovalInfoListener. toggle makes the root, the shadow and the sheet visible and slides
 * the sheet up from below. Tapping the shadow, the confirm text or the cancel text starts the
 * slide-down, and when it ends all three views are hidden. pendingAction is set by the tap before
 * the animation starts and read at that point. Only confirm (1) passes the edited text to the
 * listener, and the flag then returns to 0.
 */
package com.zalsatec.sharelinkmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.link.ApprovalUser;
import com.zalsatec.baselibrary.util.ListViewUtils;
import com.zalsatec.commonview.menu.MenuGradientDrawable;
import com.zalsatec.sharelinkmodule.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkApprovalMenu extends RelativeLayout{

    private LinearLayout menuLayout;
    private View shadowView;
    Context context;

    private ListView approvalListView;
    private EditText infoEditText;
    private TextView cancelText;
    private TextView sureText;

    private ApprovalUserAdapter adapter;
    private List<ApprovalUser> approvalUsers = new ArrayList<ApprovalUser>();

    // action to run once the menu hides: 1 confirm, 2 cancel, 0 none
    private int pendingAction = 0;

    public interface ApprovalInfoListener{
        void onapprovalInfo(String info);
    }

    public ApprovalInfoListener approvalInfoListener;

    
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Offsets are multiples of the sheet's own height: hide moves it from rest (0) to one full
     * height down (1), and show does the reverse. Each runs for 200 ms, with fillAfter holding the
     * end position.
     */
    private void initAnimations() {
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
            Animation.RELATIVE_TO_SELF, 1);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);

        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, 
            Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);
        // All hiding happens here, after the slide-down finishes, so the sheet stays visible while
        // it moves. Hiding menuLayout is also what makes isShowing return false and sends the next
        // toggle into the show branch.
        hideAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation arg0) {
                menuLayout.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                setVisibility(View.GONE);
                // Confirm reads the note at this moment, so the listener gets whatever the field
                // holds when the animation ends. Cancel (2) and a shadow tap (0) pass nothing on.
                // The listener must already be set before a confirm.
                if(pendingAction == 1){
                    String text = infoEditText.getText().toString();
                    approvalInfoListener.onapprovalInfo(text);
                }else if(pendingAction == 2){

                }
                pendingAction = 0;
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });
    }
    
    private void initClickListeners() {
        // A shadow tap leaves pendingAction at 0, so the sheet closes without calling the
        // listener.
        shadowView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                menuLayout.startAnimation(hideAnimation);
            }
        });
        sureText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                menuLayout.startAnimation(hideAnimation);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pendingAction = 2;
                menuLayout.startAnimation(hideAnimation);
            }
        });
    }

    public void setOnApprovalInfoListener(ApprovalInfoListener approvalInfoListener){
        this.approvalInfoListener = approvalInfoListener;
    }

    /**
     * Replaces the approver list with the contents of a JSON array of objects. Missing fields
     * become "" for strings and 0 for userid through the opt getters, and getView relies on this
     * when it tests name and color for emptiness. If the string is not a valid array, the list has
     * already been cleared, so the adapter refreshes to no rows and the list height is recomputed.
     */
    public void setApprovalUsrsInfo(String jsonString){
        approvalUsers.clear();
        try {
            JSONArray array = new JSONArray(jsonString);
            for(int i = 0; i < array.length(); i ++){
                ApprovalUser approvalUser = new ApprovalUser();
                JSONObject object = array.optJSONObject(i); 
                approvalUser.color = object.optString("profile_color");
                approvalUser.name = object.optString("name");
                approvalUser.slug = object.optString("slug");
                approvalUser.userid = object.optInt("userid");
                approvalUsers.add(approvalUser);
            }
            adapter.notifyDataSetChanged();
            adjustListHeight();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            adjustListHeight();
        }
    }
    
    /**
     * Starts the same slide-down the taps use; whatever pendingAction holds is acted on when it
     * ends.
     */
    public void animateHide() {
        menuLayout.startAnimation(hideAnimation);
    }
    
    public boolean isShowing() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.layout_link_approval_menu, this);
        
        shadowView = findViewById(R.id.view_shadow);
        menuLayout = (LinearLayout) findViewById(R.id.share_link_pulldown_menu);
        
        approvalListView = (ListView) findViewById(R.id.listview_approval);
        infoEditText = (EditText) findViewById(R.id.et_approval_info);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        sureText = (TextView) findViewById(R.id.tv_sure);

        adapter = new ApprovalUserAdapter();
        approvalListView.setAdapter(adapter);

        initAnimations();
        initClickListeners();
    }

    /**
     * The root and shadow are made visible before the sheet starts moving, so the slide-up runs
     * inside visible parents.
     */
    public void toggle() {
        if (menuLayout.getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(showAnimation);
        } else {
            menuLayout.startAnimation(hideAnimation);
        }
    }
    
    public LinkApprovalMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LinkApprovalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkApprovalMenu(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * Adapter over approvalUsers; each row's position also serves as its id.
     */
    class ApprovalUserAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return approvalUsers.size();
        }
        @Override
        public Object getItem(int position) {
            return approvalUsers.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ApprovalUser approvalUser = (ApprovalUser) getItem(position);
            ApprovalUserHolder holder;
            // View holder pattern: the child lookups run only when a row is first inflated, and
            // recycled rows reuse the holder stored in their tag.
            if(view == null){
                view = View.inflate(context, R.layout.layout_item_approval_user, null);
                holder = new ApprovalUserHolder();
                holder.initialText = (TextView) view.findViewById(R.id.tv_approval_user_xing);
                holder.nameText = (TextView) view.findViewById(R.id.tv_approval_user_name);
                holder.slugText = (TextView) view.findViewById(R.id.tv_approval_user_slug);
                holder.dividerView = view.findViewById(R.id.view_line);
                view.setTag(holder);
            }else{
                holder = (ApprovalUserHolder) view.getTag();
            }
            // Both branches set the divider because a recycled row may still carry the other
            // state. With three users, only position 2 hides its divider.
            if(position == getCount() - 1){
                holder.dividerView.setVisibility(View.GONE);
            }else{
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // The circle shows the first character of the name, or nothing for an empty name. Each
            // row gets a fresh drawable. A non-empty color must be in a form Color.parseColor
            // accepts, such as #RRGGBB; an empty one leaves the drawable's own fill.
            holder.initialText.setText(approvalUser.name.isEmpty() ? "" : approvalUser.name.substring(0, 1));
            GradientDrawable gd = new MenuGradientDrawable();
            if (!approvalUser.color.isEmpty()) {
                gd.setColor(Color.parseColor(approvalUser.color));
            }
            // setBackground exists only from API 16 (Jelly Bean), so older versions use the
            // deprecated setBackgroundDrawable, which is why deprecation warnings are suppressed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                 holder.initialText.setBackgroundDrawable(gd);
            } else {
                holder.initialText.setBackground(gd);
            }
            holder.nameText.setText(approvalUser.name);
            holder.slugText.setText(approvalUser.slug);
            return view;
        }
    }
    
    class ApprovalUserHolder{
        TextView initialText;
        TextView nameText;
        TextView slugText;
        View dividerView;
    }

    // shows at most three items, shrinking to fit when there are fewer
    private void adjustListHeight(){
        // Sets the list's layout height to the smaller of two values from ListViewUtils: the
        // height for its current content and the height it gives for three items. When the two are
        // equal, the three-item value is used, with the same result.
        int listviewHeight = ListViewUtils.getListViewHeight(approvalListView);
        ViewGroup.LayoutParams params = approvalListView.getLayoutParams();
        int heightForItems = ListViewUtils.getListViewHeightForItems(approvalListView, 3);
        if(listviewHeight < heightForItems){
            params.height = listviewHeight;
            approvalListView.setLayoutParams(params);
        }else{
            params.height = heightForItems;
            approvalListView.setLayoutParams(params);
        }
    }
    
}
