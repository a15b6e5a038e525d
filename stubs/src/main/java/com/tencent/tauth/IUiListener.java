package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's IUiListener (served by no registry): the callers pass none.
 */
public interface IUiListener {
}
