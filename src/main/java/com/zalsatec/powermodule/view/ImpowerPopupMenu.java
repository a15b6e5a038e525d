/*
 * Overlay menu with modify and delete choices for a long-pressed item, plus a shadow area that
 * cancels. Each of the three targets calls the matching ItemClickListener method and then hides
 * the whole view with GONE. Showing the menu again is left to the caller.
 */
package com.zalsatec.powermodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.powermodule.R;

public class ImpowerPopupMenu extends RelativeLayout {
  private Context context;
  private TextView deleteText;
  private TextView modifyText;
  // 点击菜单外的灰色阴影区域隐藏长按菜单
  private View shadowView;


  public interface ItemClickListener {
    void onModifyClick();

    void onDeleteClick();

    void onCancel();
  }

  private ItemClickListener itemClickListener;

  /**
   * Until a listener is set, taps on all three targets do nothing and the menu stays visible.
   */
  public void setOnItemClickListener(ItemClickListener listener) {
    itemClickListener = listener;
  }

  public ImpowerPopupMenu(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    // Inflates into this layout itself, so the ids below are looked up among its own children.
    inflate(this.context, R.layout.layout_impower_long_pressed_menu, this);
    deleteText = (TextView) findViewById(R.id.tv_delete);
    modifyText = (TextView) findViewById(R.id.tv_modify_privilege);
    shadowView = findViewById(R.id.view_shadow);
    RelativeLayout deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
    RelativeLayout modifyLayout = (RelativeLayout) findViewById(R.id.rl_modify_privilege);
    // Must follow the lookups above, since it attaches handlers to those views.
    setupClickListeners();
  }

  public ImpowerPopupMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ImpowerPopupMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void setupClickListeners() {
    modifyText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onModifyClick();
          // Hidden only after the callback returns, so the callback still runs while the menu is
          // shown.
          ImpowerPopupMenu.this.setVisibility(View.GONE);
        }
      }
    });

    deleteText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onDeleteClick();
          ImpowerPopupMenu.this.setVisibility(View.GONE);
        }
      }
    });

    shadowView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // Tapping outside the menu counts as cancel and is reported through onCancel.
          itemClickListener.onCancel();
          ImpowerPopupMenu.this.setVisibility(View.GONE);
        }
      }
    });
  }
}
