package com.zalsatec.view;

import com.zalsatec.commonview.menu.ShapeOval;

/**
 * The round badge behind a user's initial: a ShapeOval.
 */
public class AvatarDrawable extends ShapeOval {
}
