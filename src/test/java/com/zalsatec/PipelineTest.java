package com.zalsatec;

import static org.junit.Assert.assertEquals;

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
}
