/*
 * Slide-up action sheet for one or more selected files, drawn over a shadow view that closes it
 * when tapped. toggleMenu first makes every item visible again and then slides the panel in;
 * setCurrentFile then hides or greys the items the selection may not use, so it must be called
 * after the menu is shown, or the reset will undo its work. A tap on an item only records which
 * item it was in pendingAction and starts the slide-out. The matching listener method runs when
 * that animation ends, after onMenuHidden, and receives the list last passed to the list overload
 * of setCurrentFile.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.model.listener.FileItemActionListener;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;

import java.util.List;

public class FileItemMoreButtonMenu extends RelativeLayout {

	/**
	 * Full-screen backdrop behind the panel. It is shown and hidden together with the panel, and a
	 * tap on it closes the menu without running any action.
	 */
	private View shadowView;
	/**
	 * The sliding panel. Its visibility is the open or closed state that toggleMenu and
	 * isMenuVisible test.
	 */
	private LinearLayout pulldownMenu;
	/**
	 * Row containers that are set GONE per selection; the TextViews below are the click targets
	 * inside them.
	 */
	private RelativeLayout cancelLinkItem;
	private RelativeLayout commentItem;
	private RelativeLayout moveItem;
	private RelativeLayout copyItem;
	private RelativeLayout deleteItem;
	private RelativeLayout renameItem;
	private RelativeLayout oldVersionItem;
	private TextView cancelLinkText;
	private TextView commentText;
	private TextView moveText;
	private TextView copyText;
	private TextView deleteText;
	private TextView renameText;
	private TextView oldVersionText;
	/**
	 * The properties entry has no row field, so it is greyed and disabled instead of hidden.
	 */
	private TextView propertyText;
	private TextView cancelText;

	/**
	 * Must be set before the menu is shown or closed, because toggleMenu and the hide animation's
	 * end callback call it without a null check.
	 */
	public FileItemActionListener listener;

	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;
	/**
	 * Holds the string resource id of the tapped item until the slide-out ends. A value of 0 means
	 * no item was tapped, as after a shadow tap, so only onMenuHidden is called.
	 */
	private int pendingAction = 0;
	/**
	 * Only setCurrentFile(List) sets this; the single-file overload leaves it unchanged. Actions
	 * that take one file use its first element.
	 */
	private List<FileEntity> selectedFiles;

	public FileItemMoreButtonMenu(Context context) {
		super(context);
		initView(context);
	}

	public FileItemMoreButtonMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FileItemMoreButtonMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflates the layout into this view, so bindClickListeners must run after these lookups
		// because it attaches listeners to the fields they fill.
		View view = inflate(context, R.layout.layout_fileitem_menu, this);
		this.shadowView = view.findViewById(R.id.view_shadow);
		pulldownMenu = (LinearLayout) view
				.findViewById(R.id.changespace_pulldowm_menu);
		cancelLinkText = (TextView) view.findViewById(R.id.tv_menu_cancellink);
		commentText = (TextView) view.findViewById(R.id.tv_menu_comment);
		moveText = (TextView) view.findViewById(R.id.tv_menu_move);
		copyText = (TextView) view.findViewById(R.id.tv_menu_copy);
		deleteText = (TextView) view.findViewById(R.id.tv_menu_delete);
		renameText = (TextView) view.findViewById(R.id.tv_menu_rename);
		oldVersionText = (TextView) view.findViewById(R.id.tv_menu_oldversion);
		propertyText = (TextView) view.findViewById(R.id.tv_menu_property);
		cancelText = (TextView) view.findViewById(R.id.tv_menu_cancel);
		cancelLinkItem = (RelativeLayout) view
				.findViewById(R.id.rel_more_menu_cancellink);
		commentItem = (RelativeLayout) view
				.findViewById(R.id.rel_more_menu_comment);
		moveItem = (RelativeLayout) view.findViewById(R.id.rel_more_menu_move);
		copyItem = (RelativeLayout) view.findViewById(R.id.rel_more_menu_copy);
		deleteItem = (RelativeLayout) view
				.findViewById(R.id.rel_more_menu_delete);
		renameItem = (RelativeLayout) view
				.findViewById(R.id.rel_more_menu_rename);
		oldVersionItem = (RelativeLayout) view
				.findViewById(R.id.rel_more_menu_oldversion);

		initAnimations();
		bindClickListeners();
	}

	private void initAnimations() {
		// Moves the panel from rest down by its own full height (Y goes from 0 to 1, relative to
		// itself) over 200 ms. fillAfter holds that end position, so the panel does not jump back
		// before it is set GONE.
		this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		this.hideAnimation.setDuration(200);
		this.hideAnimation.setFillAfter(true);

		// The reverse movement: the panel starts one panel height below its place and ends at
		// rest.
		this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0);
		this.showAnimation.setDuration(200);
		this.showAnimation.setFillAfter(true);

		this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// All three views become GONE, so the next toggleMenu call finds the panel GONE
				// and opens it.
				pulldownMenu.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
				setVisibility(View.GONE);
				listener.onMenuHidden();

				// Compares against the same resource ids that the click listeners store. Rename,
				// old version, property and comment pass only the first selected file; cancel
				// link, delete, move and copy pass the whole list; cancel passes nothing.
				if (pendingAction == R.string.file_cancel_link) {
					//cancel link
					listener.onCancelLink(selectedFiles);
				} else if (pendingAction == R.string.file_delete) {
					//delete
					listener.onDelete(selectedFiles);
				} else if (pendingAction == R.string.move) {
					//move
					listener.onMove(selectedFiles);
				} else if (pendingAction == R.string.copy) {
					//copy
					listener.onCopy(selectedFiles);
				} else if (pendingAction == R.string.rename) {
					//rename
					listener.onRename(selectedFiles.get(0));
				} else if (pendingAction == R.string.oldversion) {
					//oldversion
					listener.onOldVersion(selectedFiles.get(0));
				} else if (pendingAction == R.string.property) {
					//property
					listener.onProperty(selectedFiles.get(0));
				} else if (pendingAction == R.string.cancel) {
					//cancel
					listener.onCancel();
				} else if (pendingAction == R.string.comment) {
					//comment
					listener.onComment(selectedFiles.get(0));
				}

				// Cleared so that a later close by shadow tap or hide() does not repeat the last
				// action.
				pendingAction = 0;
			}
		});
	}

	/**
	 * Undoes the hiding and greying left by an earlier setCurrentFile. The comment row is made
	 * visible only when AppConfig.commentEnabled is set; otherwise it keeps whatever visibility it
	 * already has.
	 */
	private void showAllMenuItems(){
		cancelLinkItem.setVisibility(View.VISIBLE);
		if (AppConfig.commentEnabled) {
			commentItem.setVisibility(View.VISIBLE);
		}
		moveItem.setVisibility(View.VISIBLE);
		copyItem.setVisibility(View.VISIBLE);
		deleteItem.setVisibility(View.VISIBLE);
		renameItem.setVisibility(View.VISIBLE);
		oldVersionItem.setVisibility(View.VISIBLE);
		setButtonEnable(propertyText);
	}

	private void bindClickListeners() {
		// Each listener below only records its item and starts the slide-out; the work itself
		// happens in the hide animation's end callback.
		shadowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		cancelLinkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.file_cancel_link;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		deleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.file_delete;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		moveText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.move;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		copyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.copy;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
		
		renameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.rename;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
		
		oldVersionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.oldversion;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		propertyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.property;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
		
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.cancel;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		commentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.comment;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
	}

	public void toggleMenu() {
		// GONE means closed, so the menu opens: items are reset, the backdrop and panel are shown,
		// the panel slides in, and the listener is told. In any other state, including VISIBLE
		// during the slide-in, the slide-out starts instead.
		if (pulldownMenu.getVisibility() == View.GONE) {
			showAllMenuItems();
			setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			pulldownMenu.setVisibility(View.VISIBLE);
			pulldownMenu.startAnimation(showAnimation);
			listener.onMenuShown();
		} else {
			pulldownMenu.startAnimation(hideAnimation);
		}
	}

	public void hide() {
		// Acts like a shadow tap: it closes the menu and dispatches whatever pendingAction holds,
		// which is normally nothing.
		pulldownMenu.startAnimation(hideAnimation);
	}

	public boolean isMenuVisible() {
		// Stays true during the slide-out, because the panel is set GONE only when that animation
		// ends.
		return pulldownMenu.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 设置按钮点击事件
	 * @param listener
	 */
	public void setOnFileItemButtonOnclickListener(FileItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置按钮灰色不可点击
	 * @param button
	 */
	public void setButtonDisable(TextView button){
		// Both blocks clicks and applies the word_disable text color; setButtonEnable reverses
		// both changes.
		button.setEnabled(false);
		button.setTextColor(AppContext.getInstance().getResources().getColor(R.color.word_disable));
	}

	/**
	 * 设置按钮可点击
	 * @param button
	 */
	public void setButtonEnable(TextView button){
		button.setEnabled(true);
		button.setTextColor(AppContext.getInstance().getResources().getColor(R.color.word_enable));
	}

	/**
	 * 设置当前选中文件权限
	 * @param file
	 */
	public void setCurrentFile(FileEntity file) {
		// Visibility only ever moves toward GONE here, so this method relies on showAllMenuItems
		// having reset the rows first. Properties is greyed unless PrivilegeFlags.isList passes
		// for the file's access mode.
		if (!PrivilegeFlags.isList(file.accessMode)) {
			setButtonDisable(propertyText);
		}

		if (!file.canDelete()) {
			deleteItem.setVisibility(View.GONE);
		}

		if (!file.canMove()) {
			moveItem.setVisibility(View.GONE);
		}

		if (!file.canCopy()) {
			copyItem.setVisibility(View.GONE);
		}

		if (!file.canRename()) {
			renameItem.setVisibility(View.GONE);
		}

		// Folders never offer old versions or comments, and a group folder at the root path also
		// loses move and copy.
		if (file.isDir) { //文件夹权限判断
			oldVersionItem.setVisibility(View.GONE);
			if (AppConfig.commentEnabled) {
				commentItem.setVisibility(View.GONE);
			}
			if (file.path.equals("/") && file.isGroupFolder) {
				moveItem.setVisibility(View.GONE);
				copyItem.setVisibility(View.GONE);
			}
		} else {
			// A file keeps its comment row only when comments are enabled and the entity reports
			// that it can be commented on.
			if (AppConfig.commentEnabled && !file.canComment()) {
				commentItem.setVisibility(View.GONE);
			}
		}

		// Cancel link stays only when the file has a link and its access mode allows either links
		// or sharing.
		if (!file.hasLink() || (!PrivilegeFlags.isLinkEnabled(file.accessMode) && !PrivilegeFlags.isShareEnabled(file.accessMode))) {
			//文件不存在可取消的link或当前用户无权限则隐藏取消分享按钮
			cancelLinkItem.setVisibility(View.GONE);
		}

		// A root entry that is shared in, shared out or flagged as shared cannot be deleted, moved
		// or renamed.
		if ("/".equals(file.path)) {
			if ("share_in".equals(file.pathType) || "share_out".equals(file.pathType)
					|| file.isShared) {
				deleteItem.setVisibility(View.GONE);
				moveItem.setVisibility(View.GONE);
				renameItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置当前勾选FileList的权限
	 * @param files
	 */
	public void setCurrentFile(List<FileEntity> files) {
		// A null list keeps the previous selection and item states. An empty list is stored but
		// changes no item.
		if (files == null) return;
		selectedFiles = files;
		// A single file goes through the per-file rules above.
		if (files.size() == 1) {
			setCurrentFile(files.get(0));
		} else if (files.size() > 1) {
			boolean cancelLinkGraned = true;
			boolean allLink = true;
			// ANDing all access modes keeps a permission bit only if every file has it. Starting
			// at 0xFFFF keeps the first file's low 16 bits. Example: modes 0x0006 and 0x0003 leave
			// 0x0002.
			int joinPermission = 0xFFFF;

			// These entries act on one file, so any multi-selection hides or greys them, whatever
			// AppConfig.commentEnabled says.
			commentItem.setVisibility(View.GONE);
			renameItem.setVisibility(View.GONE);
			oldVersionItem.setVisibility(View.GONE);
			setButtonDisable(propertyText);

			for (FileEntity entry : files) {
				joinPermission &= entry.accessMode;

				// Cancel link needs every file to have a link and every file to allow links or
				// sharing; a single failure on either flag hides it.
				if (!entry.hasLink()) {
					allLink = false;
				}
				if (!PrivilegeFlags.isLinkEnabled(entry.accessMode) && !PrivilegeFlags.isShareEnabled(entry.accessMode)) {
					cancelLinkGraned = false;
				}

				// Root-level entries get share and group-folder limits much like the single-file
				// case, checked separately for each entry.
				if ("/".equals(entry.path)) {
					if ("share_in".equals(entry.pathType)
							|| "share_out".equals(entry.pathType) || entry.isShared) {
						deleteItem.setVisibility(View.GONE);
						moveItem.setVisibility(View.GONE);
					}
					if (entry.isGroupFolder) {
						moveItem.setVisibility(View.GONE);
						copyItem.setVisibility(View.GONE);
					}
				}
			}

			// Copy, move and delete each need their bit in the combined mask, that is, in every
			// selected file.
			if (!PrivilegeFlags.isCopy(joinPermission)) {
				copyItem.setVisibility(View.GONE);
			}

			if (!PrivilegeFlags.isMove(joinPermission)) {
				moveItem.setVisibility(View.GONE);
			}

			if (!PrivilegeFlags.isDelete(joinPermission)) {
				deleteItem.setVisibility(View.GONE);
			}

			if (!allLink||!cancelLinkGraned) {
				cancelLinkItem.setVisibility(View.GONE);
			}
		}
	}
}
