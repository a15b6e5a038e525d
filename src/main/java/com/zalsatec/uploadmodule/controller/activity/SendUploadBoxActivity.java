/*
 * Reuses the share-receiving space chooser unchanged, adding no members.
 */
package com.zalsatec.uploadmodule.controller.activity;

public class SendUploadBoxActivity extends ReceiveShareFileSpaceActivity {

}
