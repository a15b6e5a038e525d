/*
 * Base fragment that reports each hide or show change, with the hidden flag as text, and gives
 * subclasses an empty connectivity handler.
 */
package com.zalsatec.controller.fragment;

import android.support.v4.app.Fragment;

import com.zalsatec.util.log.AppSpeaker;
import com.zalsatec.transmission.internal.ConnectivtyChangedReceiver;

public class BaseFragment extends Fragment implements ConnectivtyChangedReceiver.ConnectChangeListener {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppSpeaker.fragmentChanged(getActivity(), this, "Action_Fragment_Hide", String.valueOf(hidden));
    }

    /**
     * Does nothing here; subclasses override it to react.
     */
    @Override
    public void onConnectChange() {

    }

}
