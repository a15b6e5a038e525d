/*
 * Names the username-change callback type screens implement; adds no methods.
 */
package com.zalsatec.commonview.listener;

import com.zalsatec.commonview.interfaces.OnUsernameChangeListener;

public interface UsernameChangeListener extends OnUsernameChangeListener {
}
