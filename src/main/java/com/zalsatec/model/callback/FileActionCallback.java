package com.zalsatec.model.callback;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;

/**
 * 文件相关操作回调
 */
public interface FileActionCallback {
    // 刷新列表
    void onRefresh();

    // 对项目状态改变的回调
    void onItemStatusChanged(FileEntity item, int position, String status);

    /**
     * 多选列表处理
     *
     * @param selectedList
     */
    void onItemsSelected(List<FileEntity> selectedList);

    /**
     * 移动或拷贝回调
     */
    void onItemsMoved(FileEntity target, List<FileEntity> selectedList, int isCopy);
}
