/*
 * Lets the user pick one of six file-list sort modes, stores the choice for the current user, and
 * closes. onCreate reads the stored order and field from mParams for ContextBase.userId, checks
 * the matching radio button, and only then attaches the listener. A later check writes the new
 * pair back through saveSortAndFinish, sets RESULT_SORT as the result and finishes. The back image
 * closes the screen without saving.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.fragment.FileBrowserFragment;

public class SortSettingsActivity extends BaseFragmentActivity {

    private RadioGroup sortGroup = null;
    private RadioButton ascNameRadio = null;
    private RadioButton descNameRadio = null;
    private RadioButton ascDateRadio = null;
    private RadioButton descDateRadio = null;
    private RadioButton ascSizeRadio = null;
    private RadioButton descSizeRadio = null;
    private ImageView backButton;

    // order by name, mtime, size, asc, desc
    private String sortOrder = null;
    /**
     * Together with sortOrder this forms one of six pairs; the listener sets both before
     * saveSortAndFinish reads them.
     */
    private String orderBy = null;


    /**
     * Each known button id sets both fields and saves at once, so a single tap closes the screen.
     * For example, desc_date gives sortOrder "desc" and orderBy "mtime". Unknown ids change
     * nothing.
     */
    private RadioGroup.OnCheckedChangeListener sortCheckedListener = new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.asc_name:
                sortOrder = "asc";
                orderBy = "name";
                saveSortAndFinish();
                break;
            case R.id.desc_name:
                sortOrder = "desc";
                orderBy = "name";
                saveSortAndFinish();
                break;
            case R.id.asc_date:
                sortOrder = "asc";
                orderBy = "mtime";
                saveSortAndFinish();
                break;
            case R.id.desc_date:
                sortOrder = "desc";
                orderBy = "mtime";
                saveSortAndFinish();
                break;
            case R.id.asc_size:
                sortOrder = "asc";
                orderBy = "size";
                saveSortAndFinish();
                break;
            case R.id.desc_size:
                sortOrder = "desc";
                orderBy = "size";
                saveSortAndFinish();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Saves both values for the current user, then sets result code RESULT_SORT with an intent
     * naming FileBrowserFragment so the caller can re-sort. setResult has to run before finish for
     * the result to reach the caller.
     */
    private void saveSortAndFinish() {
        mParams.setSort(ContextBase.userId, sortOrder);
        mParams.setOrderBy(ContextBase.userId, orderBy);
        setResult(ContextBase.RESULT_SORT, new Intent(context, FileBrowserFragment.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sort_settings);

        sortGroup = (RadioGroup) findViewById(R.id.sort_group);
        ascNameRadio = (RadioButton) findViewById(R.id.asc_name);
        descNameRadio = (RadioButton) findViewById(R.id.desc_name);
        ascDateRadio = (RadioButton) findViewById(R.id.asc_date);
        descDateRadio = (RadioButton) findViewById(R.id.desc_date);
        ascSizeRadio = (RadioButton) findViewById(R.id.asc_size);
        descSizeRadio = (RadioButton) findViewById(R.id.desc_size);

        // If the saved pair matches none of the six combinations, no button is checked.
        sortOrder = mParams.getSort(ContextBase.userId);
        orderBy = mParams.getOrderBy(ContextBase.userId);

        // check the radiobutton
        if (sortOrder.equals("asc") && orderBy.equals("name")) {
            ascNameRadio.setChecked(true);
        } else if (sortOrder.equals("desc") && orderBy.equals("name")) {
            descNameRadio.setChecked(true);
        } else if (sortOrder.equals("asc") && orderBy.equals("mtime")) {
            ascDateRadio.setChecked(true);
        } else if (sortOrder.equals("desc") && orderBy.equals("mtime")) {
            descDateRadio.setChecked(true);
        } else if (sortOrder.equals("asc") && orderBy.equals("size")) {
            ascSizeRadio.setChecked(true);
        } else if (sortOrder.equals("desc") && orderBy.equals("size")) {
            descSizeRadio.setChecked(true);
        }

        // Attached only after the restore above, so checking the saved button on open does not
        // fire saveSortAndFinish and close the screen.
        sortGroup.setOnCheckedChangeListener(sortCheckedListener);

        // header click listener, finish self
        backButton = (ImageView) findViewById(R.id.sort_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without changing the stored sort or setting a result.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only the in-memory copies; the stored settings stay in mParams.
        sortOrder = null;
        orderBy = null;
    }

	/**
	 * Clicks are handled by the group and back-button listeners; this override does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
