/*
 * Slide-up panel for sending selected files for approval: it lists approval users parsed from a
 * JSON array and takes a message in an edit box. setApprovalData stores the files and rebuilds the
 * list, toggleMenu opens the panel, and the Sure and Cancel buttons record pendingAction and start
 * the slide-out. When the slide-out ends, the panel is hidden and onMenuHidden runs. For Sure,
 * onSubmit then receives the stored files and the typed text, and the text box is cleared. The
 * approval listener must be set before the menu is opened or closed, because it is called without
 * a null check.
 */
package com.zalsatec.view.menu;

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

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.ApprovalUser;
import com.zalsatec.baselibrary.util.ListViewUtils;
import com.zalsatec.view.AvatarDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkApprovalMenu extends RelativeLayout {

	private View shadowView;
	private LinearLayout pulldownMenu;
	private ListView approvalListView;
	private EditText approvalInfoEdit;
	private TextView cancelText;
	private TextView sureText;

	public ApprovalListener approvalListener;

	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;

	/**
	 * Backing list for the adapter. setApprovalUsrsInfo clears and refills it in place, so the
	 * adapter always reads this same list object.
	 */
	private List<ApprovalUser> approvalUsers = new ArrayList<ApprovalUser>();
	/**
	 * setApprovalData stores the caller's list object here.
	 */
	private List<FileEntity> selectedFiles = new ArrayList<FileEntity>();

	/**
	 * 1:sure
	 * 2:cancel
	 */
	private int pendingAction = 0;

	/**
	 * 审批用户列表适配器
	 */
	private ApprovalUserAdapter adapter;

	/**
	 * Kept for inflating list rows and for looking up the input method service when the panel
	 * starts to close.
	 */
	Context context;

	public LinkApprovalMenu(Context context) {
		super(context);
		initView(context);
	}

	public LinkApprovalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LinkApprovalMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View view = inflate(context, R.layout.layout_link_approval_menu, this);
		shadowView = view.findViewById(R.id.view_shadow);
		pulldownMenu = (LinearLayout) view
				.findViewById(R.id.share_link_pulldown_menu);
		approvalListView = (ListView) view
				.findViewById(R.id.listview_approval);
		approvalInfoEdit = (EditText) view
				.findViewById(R.id.et_approval_info);
		cancelText = (TextView) view.findViewById(R.id.tv_cancel);
		sureText = (TextView) view.findViewById(R.id.tv_sure);

		adapter = new ApprovalUserAdapter();
		approvalListView.setAdapter(adapter);

		initAnimations();
		bindClickListeners();
	}

	/**
	 * 列表高度最多显示3项
	 */
	private void adjustListHeight() {
		// totalWidth and maxWidth hold heights from ListViewUtils: the full list height and the
		// height of three rows. The smaller one is used. Example: five rows of 60 px give 300
		// against 180, so the list is 180 px tall and scrolls.
		int totalWidth = ListViewUtils.getTotalHeight(approvalListView);
		ViewGroup.LayoutParams layoutParams = approvalListView.getLayoutParams();
		int maxWidth = ListViewUtils.getItemsHeight(approvalListView, 3);
		if (totalWidth < maxWidth) {
			layoutParams.height = totalWidth;
		} else {
			layoutParams.height = maxWidth;
		}

		approvalListView.setLayoutParams(layoutParams);
	}

	private void initAnimations() {
		this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		this.hideAnimation.setDuration(200);
		this.hideAnimation.setFillAfter(true);

		this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0);
		this.showAnimation.setDuration(200);
		this.showAnimation.setFillAfter(true);

		this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Closes the soft keyboard as soon as the slide-out begins, using the window token
				// of the message box.
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(approvalInfoEdit.getWindowToken(), 0);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pulldownMenu.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
				setVisibility(View.GONE);

				approvalListener.onMenuHidden();

				// Only Sure submits. The text is read before the box is cleared, so a cancelled
				// panel keeps the typed text for the next opening.
				if (pendingAction == 1) {
					String content = approvalInfoEdit.getText().toString();
					approvalListener.onSubmit(selectedFiles, content);
					approvalInfoEdit.setText("");
				} else if (pendingAction == 2) {

				}

				// Reset so that a later shadow tap or hide() closes the panel without submitting
				// again.
				pendingAction = 0;
			}
		});
	}

	private void bindClickListeners() {
		shadowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		sureText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 1;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 2;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
	}

	public void toggleMenu() {
		// Opening does not touch the list or the message box; call setApprovalData first to fill
		// them.
		if (pulldownMenu.getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			pulldownMenu.setVisibility(View.VISIBLE);
			pulldownMenu.startAnimation(showAnimation);
			approvalListener.onMenuShown();
		} else {
			pulldownMenu.startAnimation(hideAnimation);
		}
	}

	public void setApprovalData(List<FileEntity> files, JSONArray jsonArray) {
		selectedFiles = files;
		setApprovalUsrsInfo(jsonArray);
	}

	public void hide() {
		pulldownMenu.startAnimation(hideAnimation);
	}

	public boolean isMenuVisible() {
		return pulldownMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * 更新审批流联系人数据
	 *
	 * @param jsonArray
	 */
	public void setApprovalUsrsInfo(JSONArray jsonArray) {
		// Every element must be a JSON object. optString returns an empty string for a missing
		// key, which is why getView checks the name and color for emptiness.
		approvalUsers.clear();
		ApprovalUser user;
		for (int x = 0; x < jsonArray.length(); x++) {
			user = new ApprovalUser();
			JSONObject obj = jsonArray.optJSONObject(x);
			user.color = obj.optString("color");
			user.name = obj.optString("user_name");
			user.slug = obj.optString("email");
			obj.optInt("id");
			approvalUsers.add(user);
		}
		// The adapter is notified before the height is measured, so adjustListHeight sees the new
		// rows.
		adapter.notifyDataSetChanged();

		adjustListHeight();
	}

	/**
	 * 设置审批信息按钮点击事件
	 *
	 * @param listener
	 */
	public void setOnApprovalInfoListener(ApprovalListener listener) {
		this.approvalListener = listener;
	}

	/**
	 * 审批流用户列表适配器
	 */
	class ApprovalUserAdapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApprovalUser approvalUser = (ApprovalUser) getItem(position);
			ApprovalUserViewHolder holder;

			// Reuses recycled rows; the holder kept in the view tag saves the three lookups when a
			// row is reused.
			if (convertView == null) {
				convertView = inflate(context, R.layout.layout_item_approval_user, null);
				holder = new ApprovalUserViewHolder();
				holder.initialText = (TextView) convertView.findViewById(R.id.tv_approval_user_xing);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_approval_user_name);
				holder.emailText = (TextView) convertView.findViewById(R.id.tv_approval_user_slug);
				convertView.setTag(holder);
			} else {
				holder = (ApprovalUserViewHolder) convertView.getTag();
			}

			// Shows the first character of the name, or nothing when the name is empty.
			holder.initialText.setText(approvalUser.name.isEmpty() ? "" : approvalUser.name.substring(0, 1));
			GradientDrawable drawable = new AvatarDrawable();
			// An empty color leaves the avatar drawable's own fill. Otherwise the string goes
			// through Color.parseColor, which accepts forms such as #RRGGBB and throws
			// IllegalArgumentException for input it cannot parse.
			if (!approvalUser.color.isEmpty()) {
				drawable.setColor(Color.parseColor(approvalUser.color));
			}
			// setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				holder.initialText.setBackgroundDrawable(drawable);
			} else {
				holder.initialText.setBackground(drawable);
			}
			holder.nameText.setText(approvalUser.name);
			holder.emailText.setText(approvalUser.slug);

			return convertView;
		}
	}

	class ApprovalUserViewHolder {
		TextView initialText;
		TextView nameText;
		TextView emailText;
	}

	/**
	 * onMenuShown fires when the slide-in starts. When the slide-out ends, onMenuHidden fires,
	 * followed by onSubmit for Sure only.
	 */
	public interface ApprovalListener {
		void onMenuShown();

		void onSubmit(List<FileEntity> selectedFiles, String content);

		void onMenuHidden();
	}
}
