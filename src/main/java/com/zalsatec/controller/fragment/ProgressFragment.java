/*
 * Shows a loading dialog in the noback_dialog style that neither the back key nor a touch outside
 * can close; only code can dismiss it.
 */
package com.zalsatec.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.valdenex.filez.privatecloud.R;

public class ProgressFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new Dialog(getActivity(), R.style.noback_dialog)
        {
            {
                setContentView(R.layout.loading_dialog_content_view);
                setCancelable(false);
            }
        };
    }
}
