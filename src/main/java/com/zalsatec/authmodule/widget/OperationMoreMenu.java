/*
 * A slide-up "more" menu whose rows are string resource ids that also serve as action keys.
 * populateMenuItems picks the rows using one build flag and one runtime flag, and the adapter
 * shows each id's text. Tapping a row records its id in pendingAction and starts the hide
 * animation. When that animation ends, the menu, the shadow and the container are hidden, the
 * listener method matching pendingAction is called, and pendingAction goes back to 0. A dismissal
 * through the shadow or hideMenu therefore calls no listener method.
 */
package com.zalsatec.authmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.authmodule.R;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.specialfile.OrderConfig;

import java.util.ArrayList;
import java.util.List;

public class OperationMoreMenu extends RelativeLayout {
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;
    private OperationMenuListener menuListener;
    private LinearLayout menuLayout;
    private ListView listView;
    private View shadowView;
    private MenuItemAdapter adapter;
    /**
     * Holds string resource ids; each id is both the row's label and the key checked when the hide
     * animation ends.
     */
    private List<Integer> menuItems = new ArrayList<Integer>();
    Context context;
    /**
     * Set only by a row tap and reset after each hide.
     */
    private int pendingAction = 0; // 待执行的动作，如果为0则不做任何操作

    public interface OperationMenuListener {
        void loginForeignNumber();
        void setting();
        void regist();
        void findPassword();
    }

    public OperationMoreMenu(Context context) {
        super(context);
        init(context);
    }

    public void setOnOperationMenuListener(OperationMenuListener listener) {
        menuListener = listener;
    }

    private void initAnimations() {
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);

        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                menuLayout.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                setVisibility(View.GONE);

                // menuListener is called here without a null check, so a listener must be set
                // before any row is tapped.
                if (pendingAction == R.string.login_foreign_number) {
                    menuListener.loginForeignNumber();
                } else if (pendingAction == R.string.settings) {
                    menuListener.setting();
                } else if (pendingAction == R.string.register) {
                    menuListener.regist();
                } else if (pendingAction == R.string.retrieve_password) {
                    menuListener.findPassword();
                }

                // Reset so that a later hide through the shadow or hideMenu does not repeat the
                // action.
                pendingAction = 0;
            }
        });
    }

    /**
     * The foreign-number and settings rows are always added. Register is added only when
     * OrderConfig.SWITCHER_ORDER is false, and retrieve-password only when that is false and
     * enterprise auth is disabled. Example: SWITCHER_ORDER false with enterprise auth enabled
     * gives three rows.
     */
    private void populateMenuItems() {
        menuItems.add(R.string.login_foreign_number);
        menuItems.add(R.string.settings);
        if (!OrderConfig.SWITCHER_ORDER) {
            menuItems.add(R.string.register);
            if (!DynamicUrlConfig.getInstance().enableEnterpriseAuth()) {
                menuItems.add(R.string.retrieve_password);
            }
        }
        // init attaches the adapter before this runs, so the change has to be announced to it.
        adapter.notifyDataSetChanged();
    }

    private void setListeners() {
        shadowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.startAnimation(hideAnimation);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
                // position indexes menuItems directly because the adapter's rows follow the list
                // order.
                Integer actionId = menuItems.get(position);
                pendingAction = actionId;
                menuLayout.startAnimation(hideAnimation);
            }
        });
    }

    public void hideMenu() {
        menuLayout.startAnimation(hideAnimation);
    }

    public boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The adapter must exist before populateMenuItems, which calls notifyDataSetChanged on it.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_auth_operation_more_menu, this);
        shadowView = findViewById(R.id.view_shadow);
        menuLayout = (LinearLayout) findViewById(R.id.changespace_pulldowm_menu);
        listView = (ListView) findViewById(R.id.listview_operation_more);

        adapter = new MenuItemAdapter();
        listView.setAdapter(adapter);
        populateMenuItems();
        initAnimations();
        setListeners();
    }

    public OperationMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OperationMoreMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void toggleMenu() {
        // Keyed on the menu layout's visibility, which the end of the hide animation sets to GONE;
        // this matches isMenuVisible.
        if (menuLayout.getVisibility() == View.GONE) {
            // All three views are made visible because the hide handler set each of them to GONE.
            setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(showAnimation);
        } else {
            menuLayout.startAnimation(hideAnimation);
        }
    }

    class MenuItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer menuItem = (Integer) getItem(position);
            MenuItemViewHolder viewHolder;
            // Reuses row views; the holder kept in the tag avoids a findViewById call on each
            // bind.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_operation_menu_item, null);
                viewHolder = new MenuItemViewHolder();
                viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_operation_button);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MenuItemViewHolder) convertView.getTag();
            }
            // Uses the int overload of setText, so the value is resolved as a string resource id.
            viewHolder.labelView.setText(menuItem);
            return convertView;
        }
    }

    class MenuItemViewHolder {
        public TextView labelView;
    }
}
