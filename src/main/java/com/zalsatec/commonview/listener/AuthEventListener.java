package com.zalsatec.commonview.listener;

import com.zalsatec.commonview.interfaces.OnPasswordChangeListener;

/**
 * What a sign-in screen hears from its password field.
 */
public interface AuthEventListener extends OnPasswordChangeListener {
}
