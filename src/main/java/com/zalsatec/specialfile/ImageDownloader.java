package com.zalsatec.specialfile;

import com.zalsatec.imageloader.ImageFileDownloader;

import java.io.File;

/**
 * Saves pictures from the server into a folder, each as NAME.png, off the UI thread. A picture is
 * first written to NAME.png.tmp, so a broken download never stands under the final name.
 */
public class ImageDownloader {

    private static ImageDownloader instance;

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    /**
     * Downloads url to dir/name.png. onDone, when not null, runs on the download thread once the
     * file is in place.
     */
    public void downloadImage(final String url, final String dir, final String name, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                folder.mkdirs();
                File target = new File(folder, name + ".png");
                File tmp = ImageFileDownloader.downloadFile(url, new File(folder, name + ".png.tmp"));
                if (tmp != null && tmp.renameTo(target) && onDone != null) {
                    onDone.run();
                }
            }
        }).start();
    }
}
