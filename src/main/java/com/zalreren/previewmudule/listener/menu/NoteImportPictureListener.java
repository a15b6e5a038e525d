package com.zalreren.previewmudule.listener.menu;

/**
 * The choice made in the note's picture menu: a picture from the phone's folders, one from the
 * cloud drive, or none.
 */
public interface NoteImportPictureListener {
    void onSelectFolder();

    void onSelectImage();

    void cancel();
}
