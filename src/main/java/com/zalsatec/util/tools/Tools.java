package com.zalsatec.util.tools;

import com.zalsatec.baselibrary.util.common.AppUtils;

/**
 * Adds no members of its own; everything comes from AppUtils.
 */
public class Tools extends AppUtils{

}
