package com.zalsatec.baselibrary.model.trans.internal;

/**
 * 任务基础实体类
 */
public class TaskInfoBase {
}
