/*
 * Upload-box view screen that inherits all its behaviour from ReceiveShareFileSpaceActivity.
 */
package com.zalsatec.uploadmodule.controller.activity;

public class ViewUploadBoxActivity extends ReceiveShareFileSpaceActivity {
}
