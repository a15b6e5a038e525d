/*
 * Draws the floating ball and fills it with file-type icons according to how many entries the
 * shared float data holds. The manager passes that map to setIconByData. setIconByData hides every
 * icon group, then shows one group for one to four entries, or a fixed image for five. Each show
 * method walks the map's keys in iteration order, looks each entity up again and picks an icon
 * from its name. The backdrop drawable follows the edge that the parent class reports through
 * setBackgroundByEdge.
 */
package com.zalsatec.baseview.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 悬浮球，按悬浮列表中的文件数量显示图标
 */

public class EnFloatingView extends FloatingMagnetView {

    /**
     * Single-file icon, also shown alone as the placeholder when the map is empty, and the image
     * setIconImage changes.
     */
    private final ImageView logoImage;
    private ImageView logo5Image;
    /**
     * Containers for the two-, three- and four-icon arrangements; hiding a container hides all of
     * its images at once.
     */
    private View logo2Layout;
    private View logo3Layout;
    private View logo4Layout;
    private ImageView logo2Image1;
    private ImageView logo2Image2;
    private ImageView logo3Image1;
    private ImageView logo3Image2;
    private ImageView logo3Image3;
    private ImageView logo4Image1;
    private ImageView logo4Image2;
    private ImageView logo4Image3;
    private ImageView logo4Image4;
    /**
     * Backdrop behind the icons whose drawable changes with the edge the ball rests against.
     */
    private View backgroundView;

    public EnFloatingView(Context context) {
        super(context, null);
        setTag("EnFloatingView");
        // The layout has to be inflated into this view before any findViewById call, otherwise
        // every view field would be null.
        FrameLayout.inflate(context, R.layout.widget_float_window_logo, this);
        initLogoViews();
        logoImage = findViewById(R.id.en_float_window_logo);
        backgroundView = findViewById(R.id.float_view_background);
    }

    private void initLogoViews() {
        logo2Image1 = findViewById(R.id.en_float_window_logo2_1);
        logo2Image2 = findViewById(R.id.en_float_window_logo2_2);

        logo3Image1 = findViewById(R.id.en_float_window_logo3_1);
        logo3Image2 = findViewById(R.id.en_float_window_logo3_2);
        logo3Image3 = findViewById(R.id.en_float_window_logo3_3);

        logo4Image1 = findViewById(R.id.en_float_window_logo4_1);
        logo4Image2 = findViewById(R.id.en_float_window_logo4_2);
        logo4Image3 = findViewById(R.id.en_float_window_logo4_3);
        logo4Image4 = findViewById(R.id.en_float_window_logo4_4);

        logo2Layout = findViewById(R.id.en_float_window_logo2_layout);
        logo3Layout = findViewById(R.id.en_float_window_logo3_layout);
        logo4Layout = findViewById(R.id.en_float_window_logo4_layout);

        logo5Image = findViewById(R.id.en_float_window_logo5);
    }

    /**
     * The parent runs first, then the backdrop is chosen: the right and left edges get their own
     * drawables, while SIDE_NONE and any other value get the drag drawable.
     */
    @Override
    protected void setBackgroundByEdge(int mNearestMarginSide) {
        super.setBackgroundByEdge(mNearestMarginSide);
        switch (mNearestMarginSide) {
            case SIDE_RIGHT:
                backgroundView.setBackgroundResource(R.drawable.icon_floating_right);
                break;
            case SIDE_LEFT:
                backgroundView.setBackgroundResource(R.drawable.icon_floating_left);
                break;
            case SIDE_NONE:
                backgroundView.setBackgroundResource(R.drawable.icon_floating_drag);
                break;
            default:
                backgroundView.setBackgroundResource(R.drawable.icon_floating_drag);
                break;
        }
    }

    /**
     * Precondition: the shared map holds at least three keys, each mapped to a non-null entity.
     * Fewer keys throw from the list lookup, and a missing entity throws on .name.
     */
    public void showThreeIcons(List<String> fileMap) {
        logo3Layout.setVisibility(View.VISIBLE);
        logo3Image1.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(0)).name));
        logo3Image2.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(1)).name));
        logo3Image3.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(2)).name));
    }

    /**
     * Same pattern as showThreeIcons with four slots, so it needs at least four keys with non-null
     * entities.
     */
    public void showFourIcons(List<String> fileMap) {
        logo4Layout.setVisibility(View.VISIBLE);
        logo4Image1.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(0)).name));
        logo4Image2.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(1)).name));
        logo4Image3.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(2)).name));
        logo4Image4.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(3)).name));
    }

    public void showLogo5() {
        logo5Image.setVisibility(View.VISIBLE);
        logo5Image.setImageResource(R.drawable.icon_float_window_logo_5);
    }

    /**
     * Both branches first set the visibility of all five groups, so a group from an earlier count
     * never stays visible. Only the size of datas chooses the case, while the icons are read from
     * ContextBase.mFloatData; the manager passes that same map. For example, three entries hide
     * everything and then make the three-icon container visible. More than five entries take the
     * default and hide the whole ball.
     */
    public void setIconByData(LinkedHashMap<String, FileEntity> datas) {
        if (datas == null || datas.size() == 0) {
            logoImage.setVisibility(View.VISIBLE);
            logo2Layout.setVisibility(View.GONE);
            logo3Layout.setVisibility(View.GONE);
            logo4Layout.setVisibility(View.GONE);
            logo5Image.setVisibility(View.GONE);
            return;
        }
        logoImage.setVisibility(GONE);
        logo2Layout.setVisibility(GONE);
        logo3Layout.setVisibility(GONE);
        logo4Layout.setVisibility(GONE);
        logo5Image.setVisibility(GONE);
        switch (datas.size()) {
            case 1:
                showSingleIcon(new ArrayList(ContextBase.mFloatData.keySet()));
                break;
            case 2:
                showTwoIcons(new ArrayList(ContextBase.mFloatData.keySet()));
                break;
            case 3:
                showThreeIcons(new ArrayList(ContextBase.mFloatData.keySet()));
                break;
            case 4:
                showFourIcons(new ArrayList(ContextBase.mFloatData.keySet()));
                break;
            case 5:
                showLogo5();
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    public void setIconImage(int resId) {
        logoImage.setImageResource(resId);
    }

    /**
     * Shows the first key's entity in the main image; the caller has already hidden the other
     * groups.
     */
    public void showSingleIcon(ArrayList<String> fileMap) {
        FileEntity item = ContextBase.mFloatData.get(fileMap.get(0));
        logoImage.setVisibility(View.VISIBLE);
        int iconId = ResourceUtil.getFileIcon(item.name);
        logoImage.setImageResource(iconId);
    }

    /**
     * Needs at least two keys with non-null entities; the first two keys fill the two slots in
     * list order.
     */
    public void showTwoIcons(List<String> fileMap) {
        logo2Layout.setVisibility(View.VISIBLE);
        logo2Image1.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(0)).name));
        logo2Image2.setImageResource(ResourceUtil.getFileIcon(ContextBase.mFloatData.get(fileMap.get(1)).name));
    }

}
