/*
 * Builds an approval menu as its whole content, together with an upload bar that gets the target
 * folder, the selected files and the approval id from the launching intent. Approving passes the
 * id to the bar's approval task, and dismissing finishes the activity.
 */
package com.zalsatec.baseview;

import android.os.Bundle;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;
import com.zalsatec.view.menu.ApproveDialogMenu;

import java.util.List;

/**
 * Asks before an upload that needs approval. Continue creates the approval task and uploads the
 * selected files into its folder, as the upload bar does without asking; dismissing closes.
 */
public class ApproveDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApproveDialogMenu menu = new ApproveDialogMenu(this);
        setContentView(menu);
        final ChoseUploadPathBar uploadBar = new ChoseUploadPathBar(this);
        // The target folder and selection come from the extras the caller sets; a missing extra
        // gives null here.
        uploadBar.setDestFile((FileEntity) getIntent().getSerializableExtra("box_intent_approve_upload_targetfloder"));
        uploadBar.setDates((List<PreviewFileInfo>) getIntent().getSerializableExtra("box_intent_approve_select_list"));
        uploadBar.setUploadLimits(0, 1);
        // The approval id defaults to 0 when the intent has none.
        menu.setApproveId(getIntent().getIntExtra("box_intent_approve_id", 0));
        menu.setOnApproveDialogListener(new ApproveDialogMenu.ApproveDialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onApprove(long id) {
                // The id the menu reports, not the intent's, is the one passed to the task.
                uploadBar.createApproveTask(id);
            }

            @Override
            public void onHide() {
                finish();
            }
        });
        // Toggled last, after the listener and approval id are set, so any callback the menu
        // triggers finds them in place.
        menu.toggle();
    }
}
