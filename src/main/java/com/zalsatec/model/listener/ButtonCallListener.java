package com.zalsatec.model.listener;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;
import java.util.Map;

/**
 * Calls between a position picker screen and the folder fragments it shows. Each side overrides
 * only the calls it receives; the rest do nothing.
 */
public interface ButtonCallListener {
    default void updateButtons() {
    }

    default void onItemSelected(FileEntity model) {
    }

    default void onTargetSelected(String targetId) {
    }

    default void onSpaceChanged(Map<String, Object> currentSpace, boolean back) {
    }

    default void onSpaceInfoLoaded(List<Map<String, Object>> currentSpaceInfo) {
    }

    default void onRemoteFolderChanged(FileEntity folder) {
    }

    default void onPositionCleared() {
    }

    /**
     * A folder was chosen: the picker shows the folder at this path.
     */
    default void onPathChanged(String path) {
    }

    default void onItemsLoaded(List<Map<String, Object>> files) {
    }

    default void onItemCheckedChanged(Map<String, Object> item, boolean checked) {
    }
}
