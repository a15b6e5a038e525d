/*
 * Inflates a shadow, a list and cancel and create buttons into this container, which starts
 * hidden. showMenu makes it visible; a tap on the shadow, on cancel, on create or on a list row
 * goes through hideMenu, and create and row taps then tell the listener what was chosen. hideMenu
 * reports onDismiss only while the container is visible, so each close is reported once.
 */
package com.zalsatec.commonview.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalsatec.commonview.R;

/**
 * Overlay with a shadow and a bottom list (for instance the favorite groups): a tap on a row, on
 * "create" or outside the list closes the menu and tells the listener.
 */
public class BottomPopupListMenu extends RelativeLayout {

    private View shadowView;
    private View menuLayout;
    private ListView listView;
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onDismiss();

        void onCreateClick();

        void onItemClick(int position);
    }

    public BottomPopupListMenu(Context context) {
        super(context);
        init(context);
    }

    public BottomPopupListMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // inflate with this as root attaches the layout's views as children, so the lookups below
        // find them.
        inflate(context, R.layout.layout_bottom_popup_list_menu, this);
        shadowView = findViewById(R.id.view_shadow);
        menuLayout = findViewById(R.id.ll_popup_menu);
        listView = (ListView) findViewById(R.id.lv_popup_menu);
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        findViewById(R.id.tv_create).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes first, so the listener hears onDismiss before onCreateClick; row
                // taps follow the same order.
                hideMenu();
                if (listener != null) {
                    listener.onCreateClick();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideMenu();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // Hidden until showMenu; isMenuShowing is false from the start.
        setVisibility(GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnPopupListListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same as showMenu.
     */
    public void show() {
        showMenu();
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        // hideMenu hides only the container, so the shadow and the list keep whatever visibility
        // they have; they are set visible again on each show.
        shadowView.setVisibility(VISIBLE);
        menuLayout.setVisibility(VISIBLE);
    }

    /**
     * Closes the menu; the listener hears onDismiss once per close.
     */
    public void hideMenu() {
        // The guard makes a second close, or a close of a menu never shown, do nothing, so
        // onDismiss is heard once per close.
        if (!isMenuShowing()) {
            return;
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public boolean isMenuShowing() {
        // Reads only this container's visibility, not that of the shadow or the list.
        return getVisibility() == VISIBLE;
    }
}
