package com.zalsatec.sharelinkmodule.controller.publiclink;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sharelinkmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The send menu of a new public link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SharelinkMenuActivityTest {
    /** Neither the account nor a rule caps how long links last: the new link's menu opens on a link that never expires. */
    @Test
    public void aNewLinkWithoutAnExpiryCapNeverExpires() {
        FileEntity file = new FileEntity();
        file.pathType = "ent";
        file.path = "/report.docx";
        file.name = "report.docx";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharelinkMenuActivity.class)
                .putExtra("box_intent_fileentity", file)
                .putExtra("box_intent_create_link_type", 1)
                .putExtra("box_intent_link_new_link", true);
        Activity menu = Robolectric.buildActivity(SharelinkMenuActivity.class, intent).setup().get();
        assertEquals(menu.getString(R.string.share_link_menu_expiration, menu.getString(R.string.for_ever)),
                ((TextView) menu.findViewById(R.id.tv_expiration)).getText().toString());
    }
}
