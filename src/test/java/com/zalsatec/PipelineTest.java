package com.zalsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valdenex.filez.privatecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    @Test
    public void stringsResolve() {
        assertEquals("Cancel", RuntimeEnvironment.getApplication().getString(com.valdenex.filez.privatecloud.R.string.cancel));
    }

    @Test
    public void appLayoutInflatesThroughR() {
        View start = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.start, null);
        assertTrue(start.findViewById(R.id.splash) instanceof ImageView);
    }
}
