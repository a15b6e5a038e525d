package com.zalsatec.commonview.menu;

/**
 * The round badge behind a user's initial: a ShapeOval.
 */
public class MenuGradientDrawable extends ShapeOval {
}
