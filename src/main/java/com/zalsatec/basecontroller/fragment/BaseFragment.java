/*
 * Supplies a base Android support fragment that checks user-entered file and folder names and
 * gives empty defaults for the click and IBtnCallListener callbacks. onAttach stores the host
 * activity as the context. When the activity implements IBtnCallListener, it is also kept as
 * btnCallListener for subclasses to call back through. isValidName uses that context for its error
 * dialogs, so the fragment must be attached first. The lifecycle overrides only pass through to
 * the superclass.
 */
package com.zalsatec.basecontroller.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment implements View.OnClickListener, IBtnCallListener {

    /**
     * Set in onAttach to the host activity and null before that, so calling isValidName earlier
     * fails with a NullPointerException.
     */
    public Context context = null;

    /**
     * The host activity when it implements IBtnCallListener; otherwise it stays null.
     */
    public IBtnCallListener btnCallListener;

    public BaseFragment() {
        // Initializes the shared preference store early
        PreferenceStore.getInstance();
    }

    /**
     * Returns false and shows one error dialog on the first problem found; the folder flag only
     * picks the message for an empty name. For example, "a:b" fails at ':' while "report.txt"
     * passes.
     */
    public boolean isValidName(String name, boolean isFolder) {
        if (StringUtils.isEmpty(name)) {
            if (isFolder) {
                AppUtils
                        .showErrorDialog(context, context.getString(R.string.info),
                                context.getString(R.string.edit_dir_null));
            } else {
                AppUtils
                        .showErrorDialog(context, context.getString(R.string.info),
                                context.getString(R.string.edit_file_null));
            }
            return false;
        }
        char[] nameChars = name.toCharArray();
        // Reserved characters in both full-width and ASCII forms: angle brackets, question mark,
        // double quote, slash, colon, backslash, asterisk and bar.
        String limitChar = "＜＞？＂／：＼＊｜/\\:*?\"<>|";
        for (char c : nameChars) {
            // The char is turned into a one-character string so String.contains can test it.
            if (limitChar.contains(c + "")) {
                if (isFolder) {
                    AppUtils.showErrorDialog(context, context.getString(R.string.info),
                            context.getString(R.string.edit_file_dir_error));
                } else {
                    AppUtils.showErrorDialog(context, context.getString(R.string.info),
                            context.getString(R.string.edit_file_dir_error));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Empty so that subclasses override only the callbacks they use.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void refreshFileList() {
    }

    @Override
    public void addFragmentToStack(FileEntity file) {
    }

    @Override
    public void addFragmentToStack(String title) {
    }

    @Override
    public void transferCurrentDirAllFile(List<Map<String, Object>> files) {
    }

    @Override
    public void transferUploadTask(Map<String, Object> map, boolean isUpload) {

    }

    @Override
    public void transferFragment(IBtnCallListener listener) {
    }

    @Override
    public void noticeFragmentCreateFolder() {
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.context = act;

        // An activity without the interface only logs an error; the fragment still attaches with
        // btnCallListener left null.
        if (act instanceof IBtnCallListener) {
            this.btnCallListener = (IBtnCallListener) act;
        } else {
            Log.e(this.getTag(), "the main activity must be implement IBtnCallListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
