/*
 * Builds the slide-out navigation menu and passes menu choices to the hosting MainActivity. The
 * stored user role decides which of two radio groups is shown. The admin group has disk,
 * collection, transport and setting entries, and the member group also has personal-file,
 * personal-share and received-share entries. Each menu button reports both clicks and check
 * changes here: a check change asks the activity to switch to the matching page, and a click
 * closes the menu. Favorite-state notifications put an update icon on the collection buttons, and
 * clicking a collection button resets that button to its plain icon.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.model.sync.FavoriteSyncTask;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

/**
 * Views are looked up in onViewCreated, so updateMenuVisibility and the listener callbacks depend
 * on that having run. mainActivity is set in onAttach, which comes before view creation.
 */
public class MenuFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FavoriteSyncTask.FavoriteStateListener {
    private RadioGroup normalGroup;
    private RadioGroup managerGroup;

    private RadioButton userButton;
    private RadioButton normalDiskButton;
    private RadioButton normalPersonalFileButton;
    private RadioButton normalPersonalShareButton;
    private RadioButton normalReceivedShareButton;
    private RadioButton normalCollectionButton;
    private RadioButton normalTransportButton;
    private RadioButton normalSettingButton;

    private RadioButton managerDiskButton;
    private RadioButton managerCollectionButton;
    private RadioButton managerTransportButton;
    private RadioButton managerSettingButton;

    private MainActivity mainActivity;
    /**
     * The role is read from this store on every updateMenuVisibility call, so a role stored while
     * the menu was stopped shows on the next onStart.
     */
    private PreferenceStore accountManager = PreferenceStore.getInstance();

    /**
     * Shows one of the two groups by role: "admin" shows managerGroup and "member" shows
     * normalGroup. A null or empty role, or any other value, leaves both groups' visibility as it
     * already was.
     */
    public void updateMenuVisibility() {
        final String role = accountManager.getUserRole();
        if (TextUtils.isEmpty(role)) {
            return;
        }
        if ("admin".equals(role)) {
            managerGroup.setVisibility(View.VISIBLE);
            normalGroup.setVisibility(View.GONE);
        } else if ("member".equals(role)) {
            normalGroup.setVisibility(View.VISIBLE);
            managerGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.valdenex_menu, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userButton = (RadioButton) view.findViewById(R.id.slidemenu_user);
        // The user name is set once here, so a later change in the store shows only when the view
        // is created again.
        userButton.setText(accountManager.getUserName());
        // 普通用户组的menu
        normalGroup = (RadioGroup) view.findViewById(R.id.normal_button_group);
        normalDiskButton = (RadioButton) view.findViewById(R.id.normal_menu_disk);
        normalPersonalFileButton = (RadioButton) view.findViewById(R.id.normal_menu_personalfile);
        normalPersonalShareButton = (RadioButton) view.findViewById(R.id.normal_menu_personalshare);
        normalReceivedShareButton = (RadioButton) view.findViewById(R.id.normal_menu_receivedshare);
        normalCollectionButton = (RadioButton) view.findViewById(R.id.normal_menu_collection);
        normalTransportButton = (RadioButton) view.findViewById(R.id.normal_menu_transport);
        normalSettingButton = (RadioButton) view.findViewById(R.id.normal_menu_setting);

        // 管理员组menu
        managerGroup = (RadioGroup) view.findViewById(R.id.manager_button_group);
        managerDiskButton = (RadioButton) view.findViewById(R.id.manager_menu_disk);
        managerCollectionButton = (RadioButton) view.findViewById(R.id.manager_menu_collection);
        managerTransportButton = (RadioButton) view.findViewById(R.id.manager_menu_transport);
        managerSettingButton = (RadioButton) view.findViewById(R.id.manager_menu_setting);

        // Each button gets both listeners. The click listener closes the menu even when the tapped
        // button was already checked, while the check listener fires only when the selection
        // actually changes.
        normalDiskButton.setOnClickListener(this);
        normalDiskButton.setOnCheckedChangeListener(this);
        normalPersonalFileButton.setOnClickListener(this);
        normalPersonalFileButton.setOnCheckedChangeListener(this);
        normalPersonalShareButton.setOnClickListener(this);
        normalPersonalShareButton.setOnCheckedChangeListener(this);
        normalReceivedShareButton.setOnClickListener(this);
        normalReceivedShareButton.setOnCheckedChangeListener(this);
        normalCollectionButton.setOnClickListener(this);
        normalCollectionButton.setOnCheckedChangeListener(this);
        normalTransportButton.setOnClickListener(this);
        normalTransportButton.setOnCheckedChangeListener(this);
        normalSettingButton.setOnClickListener(this);
        normalSettingButton.setOnCheckedChangeListener(this);

        managerDiskButton.setOnClickListener(this);
        managerDiskButton.setOnCheckedChangeListener(this);
        managerCollectionButton.setOnClickListener(this);
        managerCollectionButton.setOnCheckedChangeListener(this);
        managerTransportButton.setOnClickListener(this);
        managerTransportButton.setOnCheckedChangeListener(this);
        managerSettingButton.setOnClickListener(this);
        managerSettingButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after onViewCreated, so both groups exist by the time their visibility is set.
        updateMenuVisibility();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainActivity; closeMenu and
        // switchFragment depend on this reference.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onClick(View view) {
        mainActivity.closeMenu();
        // This is the plain collection icon with no right-side drawable, so applying it removes
        // the update icon added by onFavoriteStateChanged.
        Drawable drawable = getResources().getDrawable(R.drawable.slidemenu_collection);
        // Only the two collection buttons have their icon reset; the other buttons only close the
        // menu.
        if (view.getId() == R.id.normal_menu_collection) {
            normalCollectionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (view.getId() == R.id.manager_menu_collection) {
            managerCollectionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // In a RadioGroup, checking one button unchecks the previous one, which fires this
        // callback with false. Returning early keeps that from causing a second switch.
        if (!isChecked) {
            return;
        }
        // Shared destinations are sent as the manager button id for both roles, e.g. checking
        // normal_menu_disk calls switchFragment(R.id.manager_menu_disk). The three member-only
        // entries pass their own ids.
        switch (compoundButton.getId()) {
        case R.id.normal_menu_disk:
        case R.id.manager_menu_disk:
            mainActivity.switchFragment(R.id.manager_menu_disk);
            break;
        case R.id.normal_menu_personalfile:
            mainActivity.switchFragment(R.id.normal_menu_personalfile);
            break;
        case R.id.normal_menu_personalshare:
            mainActivity.switchFragment(R.id.normal_menu_personalshare);
            break;
        case R.id.normal_menu_receivedshare:
            mainActivity.switchFragment(R.id.normal_menu_receivedshare);
            break;
        case R.id.normal_menu_collection:
        case R.id.manager_menu_collection:
            mainActivity.switchFragment(R.id.manager_menu_collection);
            break;
        case R.id.normal_menu_transport:
        case R.id.manager_menu_transport:
            mainActivity.switchFragment(R.id.manager_menu_transport);
            break;
        case R.id.normal_menu_setting:
        case R.id.manager_menu_setting:
            mainActivity.switchFragment(R.id.manager_menu_setting);
            break;
        default:
            break;
        }

    }

    /**
     * Both collection buttons get the plain icon on the left and the update icon on the right,
     * because either group may be the visible one. The buttons must already have been looked up,
     * so this needs the view to be created.
     */
    @Override
    public void onFavoriteStateChanged(Favorite entry) {
        Drawable drawable = getResources().getDrawable(R.drawable.slidemenu_collection);
        Drawable rightIcon = getResources().getDrawable(R.drawable.collection_fragment_update_icon);
        normalCollectionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, rightIcon, null);
        managerCollectionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, rightIcon, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
