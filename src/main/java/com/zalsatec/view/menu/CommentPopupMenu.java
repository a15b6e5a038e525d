/*
 * A long-press action menu for a text item, offering copy, reply, retry and delete over a tappable
 * shadow. Each tap is forwarded to the ItemClickListener if one is set, and a tap on the shadow is
 * passed on as cancel. The menu never hides itself or changes state on a tap, so the listener
 * decides what happens next. Callers fit it to each item by disabling delete and by showing or
 * hiding the reply and retry rows.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;

public class CommentPopupMenu extends RelativeLayout{
	private Context context;
	private TextView deleteView, replyView,copyView, retryView;
	private ItemClickListener listener;
	private View shadowView;
	private RelativeLayout replyLayout , retryLayout;
	
	public CommentPopupMenu(Context context) {
		super(context);
		initView(context);
	}

	public CommentPopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommentPopupMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void bindClickListeners(){
		copyView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Each handler checks for a listener, so taps made before setOnItemClickListener
				// is called are ignored.
				if(listener != null) listener.onCopy();
			}
		});
		replyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) listener.onReply();
			}
		});
		retryView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) listener.onRetry();
			}
		});
		deleteView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) listener.onDelete();
			}
		});
		shadowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)listener.onCancel();
			}
		});
	}
	
	private void initView(Context context){
		this.context = context;
		// Inflates into this layout, so the findViewById lookups below search the inflated
		// children.
		inflate(this.context, R.layout.layout_text_long_pressed_menu, this);
		copyView = (TextView) this.findViewById(R.id.tv_copy);
		replyView = (TextView) this.findViewById(R.id.tv_reply);
		retryView = (TextView) this.findViewById(R.id.tv_retry);
		deleteView = (TextView)this.findViewById(R.id.tv_delete);
		shadowView = this.findViewById(R.id.view_shadow);
		RelativeLayout delete = (RelativeLayout)this.findViewById(R.id.rl_delete);
		// Visibility is set on these containing layouts rather than on the reply and retry text
		// views.
		replyLayout = (RelativeLayout) this.findViewById(R.id.rl_reply);
		retryLayout = (RelativeLayout) this.findViewById(R.id.rl_retry);
		bindClickListeners();
	}
	
	public void setDeleteEnabled(boolean enabled){
		// A disabled view does not deliver clicks, so onDelete cannot fire. The text color
		// switches between the enabled and disabled word colors to match.
		deleteView.setEnabled(enabled);
		deleteView.setTextColor(enabled ? AppContext.getInstance().getResources().getColor(R.color.word_enable):AppContext.getInstance().getResources().getColor(R.color.word_disable));
	}
	public void setReplyVisible(boolean visible){
		// GONE also frees the row's space, unlike INVISIBLE.
		replyLayout.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	public void setRetryVisible(boolean visible){
		retryLayout.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	public interface ItemClickListener{
		void onCopy();
		void onReply();
		void onRetry();
		void onDelete();
		void onCancel();
	}
	
	public void setOnItemClickListener(ItemClickListener listener){
		this.listener = listener;
	}
	
}
