package com.zalsatec.baseview.floatwindow;

/**
 *  悬浮球管理器实现的接口
 */

public interface FloatWindowHost {
}
