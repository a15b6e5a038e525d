package com.billy.android.swipe;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.billy.android.swipe.internal.SwipeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SmartSwipe's SmartSwipeWrapper (served by no registry): holds a content view and
 * the consumers attached to it.
 */
public class SmartSwipeWrapper extends FrameLayout {
    private final List<SwipeConsumer> consumers = new ArrayList<>();
    private final View contentView;

    public SmartSwipeWrapper(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeConsumer addConsumer(SwipeConsumer consumer) {
        consumers.add(consumer);
        consumer.onAttachToWrapper(this, new SwipeHelper());
        return consumer;
    }
}
