/*
 * Shows one shared message dialog with a single positive button that cannot be cancelled, reuses
 * it while it is held, and clears the static reference when it is dismissed so the next call
 * builds a fresh one.
 */
package com.zalsatec.baseutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.util.DisplayUtil;

public class SimpleDialogUtil {
  private static AlertDialog mDialog;

	public static AlertDialog alertDialog(Context context,String msg, DialogInterface.OnClickListener onClickListener) {
		// While a dialog is held, later calls ignore their context, message and listener and just
		// show the existing dialog again.
		if(mDialog==null){
			TextView pointView = new TextView(context);
			pointView.setMinLines(4);
			pointView.setText(msg);
			pointView.setTextColor(Color.BLACK);
			pointView.setTextSize(16);
			pointView.setGravity(Gravity.CENTER_VERTICAL);
			pointView.setPadding(DisplayUtil.toPixel(32), 0, DisplayUtil.toPixel(32), 0);

			mDialog=new AlertDialog.Builder(context).setView(pointView).setPositiveButton(R.string.dialog_ok_btn, onClickListener).setCancelable(false).create();
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Compares identity so that the dismissal of an older dialog cannot clear a
					// newer one stored in mDialog.
					if(mDialog==dialog) mDialog=null;
				}
			});
		}

		if(mDialog!=null) mDialog.show();

		return mDialog;
	}


	/**
	 * Closes the dialog and clears mDialog, as tapping OK also does, so that the
	 * next call builds a new dialog.
	 */
	public static void dismiss(){
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog=null;
		}
	}

}
