package com.zalreren.previewmudule.controller.activity;

import com.zalreren.previewmudule.controller.BasePreviewActivity;

/**
 * Preview screen of 3D model files. There is no viewer for them in the app: the base screen shows
 * the file's icon and name and offers to download it or open it in another app.
 */
public class Preview3DActivity extends BasePreviewActivity {
}
