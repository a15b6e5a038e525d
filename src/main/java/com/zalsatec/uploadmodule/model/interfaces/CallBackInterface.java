/*
 * Callback contract with a plain notification and a per-item check event carrying its position and
 * item.
 */
package com.zalsatec.uploadmodule.model.interfaces;

import com.zalsatec.uploadmodule.model.GridItem;

public interface CallBackInterface {
    void callBackFunction();

    void checkItemListener(int pos, GridItem item);
}
