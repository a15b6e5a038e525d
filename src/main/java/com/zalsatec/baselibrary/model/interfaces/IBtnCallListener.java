/*
 * Declares callbacks that take nothing, a list of string-keyed maps, one map with a flag, a
 * FileEntity, another listener or a directory string; addFragmentToStack is overloaded for
 * FileEntity and String.
 */
package com.zalsatec.baselibrary.model.interfaces;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;
import java.util.Map;

public interface IBtnCallListener {
    void refreshFileList();

    void transferCurrentDirAllFile(List<Map<String, Object>> value);

    void transferUploadTask(Map<String, Object> value, boolean needShowBtn);

    void addFragmentToStack(FileEntity fileEntity);

    void transferFragment(IBtnCallListener IBtnCallListener);

    void addFragmentToStack(String dir);

    void noticeFragmentCreateFolder();
}
