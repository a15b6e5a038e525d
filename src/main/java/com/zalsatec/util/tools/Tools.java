package com.zalsatec.util.tools;

import com.zalsatec.baselibrary.util.tools.ToolsBase;

/**
 * Adds no members of its own; everything comes from ToolsBase.
 */
public class Tools extends ToolsBase{

}
