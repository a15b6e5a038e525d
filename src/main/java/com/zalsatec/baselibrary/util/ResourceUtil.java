/*
 * Turns a file name or bare extension into a drawable resource id for a file-type icon. A static
 * table, filled once when the class loads, maps lowercase extensions to icons, and many extensions
 * share one icon: mp4, mkv and avi all give the video icon. getRes checks the name, takes its
 * extension, lowercases it and hands it to getResId. getResId reads the table and, on a miss, asks
 * FileTypeUtils whether the extension is a 3D format before falling back to the unknown-file icon.
 * The last two public methods only forward to these two.
 */
package com.zalsatec.baselibrary.util;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.HashMap;

/**
 * Holds only static members and is used without creating instances.
 */
public class ResourceUtil {

    /**
     * Keys are lowercase extensions without the leading dot, and values are R.drawable ids. The
     * table is written only in the static block below and only read afterwards, so every lookup
     * must pass a key in that same form.
     */
    private static final HashMap<String, Integer> resMapping;

    static {
        // Each put adds one extension. Putting a key that is already present replaces its earlier
        // icon rather than adding a second one, so a new extension needs just one line here.
        resMapping = new HashMap<>();
        resMapping.put("lock", R.drawable.icon_file_lock);
        resMapping.put("apk", R.drawable.icon_file_apk);
        resMapping.put("3gp", R.drawable.icon_file_video);
        resMapping.put("ac3", R.drawable.icon_file_music);
        resMapping.put("ai", R.drawable.icon_file_ai);
        resMapping.put("ae", R.drawable.icon_file_ae);
        resMapping.put("amr", R.drawable.icon_file_music);
        resMapping.put("asf", R.drawable.icon_file_video);
        resMapping.put("au", R.drawable.icon_file_au);
        resMapping.put("avi", R.drawable.icon_file_video);
        resMapping.put("bmp", R.drawable.icon_file_pic);
        resMapping.put("doc", R.drawable.icon_file_word);
        resMapping.put("docx", R.drawable.icon_file_word);
        resMapping.put("dvd", R.drawable.icon_file_video);
        resMapping.put("dwg", R.drawable.icon_file_cad);
        resMapping.put("dwt", R.drawable.icon_file_cad);
        resMapping.put("dws", R.drawable.icon_file_cad);
        resMapping.put("dxf", R.drawable.icon_file_cad);
        resMapping.put("exe", R.drawable.icon_file_exe);
        resMapping.put("gif", R.drawable.icon_file_pic);
        resMapping.put("html", R.drawable.icon_file_html);
        resMapping.put("htm", R.drawable.icon_file_html);
        resMapping.put("icon", R.drawable.icon_file_pic);
        // Source-code files share the cpp icon; the cpp key itself is added further down.
        resMapping.put("java", R.drawable.icon_file_cpp);//code
        resMapping.put("jif", R.drawable.icon_file_pic);
        resMapping.put("jpg", R.drawable.icon_file_pic);
        resMapping.put("jpeg", R.drawable.icon_file_pic);
        resMapping.put("log", R.drawable.icon_file_txt);
        resMapping.put("m4a", R.drawable.icon_file_music);
        resMapping.put("mp3", R.drawable.icon_file_music);
        resMapping.put("mov", R.drawable.icon_file_video);
        resMapping.put("mp2", R.drawable.icon_file_music);
        resMapping.put("mmm", R.drawable.icon_file_video);
        resMapping.put("m4v", R.drawable.icon_file_video);
        resMapping.put("mp2v", R.drawable.icon_file_video);
        resMapping.put("mp4", R.drawable.icon_file_video);
        resMapping.put("mpeg", R.drawable.icon_file_video);
        resMapping.put("mpg", R.drawable.icon_file_video);
        resMapping.put("wmv", R.drawable.icon_file_video);
        resMapping.put("mkv", R.drawable.icon_file_video);
        resMapping.put("mts", R.drawable.icon_file_video);
        resMapping.put("264", R.drawable.icon_file_video);
        resMapping.put("pdf", R.drawable.icon_file_pdf);
        resMapping.put("png", R.drawable.icon_file_pic);
        resMapping.put("ppt", R.drawable.icon_file_ppt);
        resMapping.put("pptx", R.drawable.icon_file_ppt);
        resMapping.put("psd", R.drawable.icon_file_psd);
        resMapping.put("ra", R.drawable.icon_file_music);
        resMapping.put("tiff", R.drawable.icon_file_pic);
        resMapping.put("tif", R.drawable.icon_file_pic);
        resMapping.put("ttf", R.drawable.icon_file_txt);
        resMapping.put("txt", R.drawable.icon_file_txt);
        resMapping.put("vob", R.drawable.icon_file_video);
        resMapping.put("wav", R.drawable.icon_file_music);
        resMapping.put("wave", R.drawable.icon_file_music);
        resMapping.put("wma", R.drawable.icon_file_music);
        resMapping.put("wpl", R.drawable.icon_file_video);
        resMapping.put("xls", R.drawable.icon_file_xlsx);
        resMapping.put("xlsx", R.drawable.icon_file_xlsx);
        resMapping.put("xml", R.drawable.icon_file_txt);
        resMapping.put("rar", R.drawable.icon_file_zip);
        resMapping.put("zip", R.drawable.icon_file_zip);
        resMapping.put("7z", R.drawable.icon_file_zip);
        resMapping.put("leboxnote", R.drawable.icon_file_leboxnote);
        resMapping.put("flac", R.drawable.icon_file_music);
        resMapping.put("ape", R.drawable.icon_file_music);
        resMapping.put("aac", R.drawable.icon_file_music);
        resMapping.put("rmvb", R.drawable.icon_file_video);
        resMapping.put("flv", R.drawable.icon_file_video);
        resMapping.put("f4v", R.drawable.icon_file_video);
        // These extensions are mapped to the 3D icon directly; other extensions can still reach
        // that icon through the FileTypeUtils check in getResId.
        resMapping.put("asm", R.drawable.icon_file_3d);
        resMapping.put("prt", R.drawable.icon_file_3d);
        resMapping.put("stp", R.drawable.icon_file_3d);
        resMapping.put("step", R.drawable.icon_file_3d);
        resMapping.put("igs", R.drawable.icon_file_3d);
        resMapping.put("ram", R.drawable.icon_file_music);
        resMapping.put("m4r", R.drawable.icon_file_music);
        resMapping.put("ogg", R.drawable.icon_file_music);
        resMapping.put("wv", R.drawable.icon_file_music);
        resMapping.put("m3u8", R.drawable.icon_file_video);
        resMapping.put("ts", R.drawable.icon_file_video);
        resMapping.put("webm", R.drawable.icon_file_video);
        resMapping.put("rm", R.drawable.icon_file_video);
        resMapping.put("obj", R.drawable.icon_file_3d);
        resMapping.put("wps", R.drawable.icon_file_wps);
        resMapping.put("wpt", R.drawable.icon_file_wps);
        resMapping.put("dps", R.drawable.icon_file_dps);
        resMapping.put("dpt", R.drawable.icon_file_dps);
        resMapping.put("et", R.drawable.icon_file_new_xls);
        resMapping.put("ett", R.drawable.icon_file_new_xls);
        resMapping.put("mpp", R.drawable.icon_file_new_project);
        resMapping.put("vsd", R.drawable.icon_file_new_viso);
        resMapping.put("vsdx", R.drawable.icon_file_new_viso);
        resMapping.put("cpp", R.drawable.icon_file_cpp);// code

        // Each of these keys has an icon of its own rather than a shared category icon.
        resMapping.put("dw", R.drawable.icon_file_dw);
        resMapping.put("fl", R.drawable.icon_file_fl);
        resMapping.put("font", R.drawable.icon_file_font);
        resMapping.put("iso", R.drawable.icon_file_iso);
        resMapping.put("key", R.drawable.icon_file_key);
        resMapping.put("max", R.drawable.icon_file_max);
        resMapping.put("numbers", R.drawable.icon_file_numbers);
        resMapping.put("pages", R.drawable.icon_file_pages);
        resMapping.put("rp", R.drawable.icon_file_rp);
        resMapping.put("setting", R.drawable.icon_file_setting);
        resMapping.put("proj", R.drawable.icon_file_proj);
        resMapping.put("sketch", R.drawable.icon_file_sketch);
        resMapping.put("svg", R.drawable.icon_file_svg);
        resMapping.put("id", R.drawable.icon_file_id);

        // Further spreadsheet, presentation and word-processor extensions reuse the existing
        // category icons.
        resMapping.put("xlsm", R.drawable.icon_file_xlsx);
        resMapping.put("ods", R.drawable.icon_file_xlsx);
        resMapping.put("xlsb", R.drawable.icon_file_xlsx);

        resMapping.put("pptm", R.drawable.icon_file_ppt);
        resMapping.put("odp", R.drawable.icon_file_ppt);
        resMapping.put("pot", R.drawable.icon_file_ppt);
        resMapping.put("potm", R.drawable.icon_file_ppt);
        resMapping.put("potx", R.drawable.icon_file_ppt);
        resMapping.put("pps", R.drawable.icon_file_ppt);
        resMapping.put("ppsm", R.drawable.icon_file_ppt);
        resMapping.put("ppsx", R.drawable.icon_file_ppt);

        resMapping.put("odt", R.drawable.icon_file_word);
        resMapping.put("dot", R.drawable.icon_file_word);
        resMapping.put("dotm", R.drawable.icon_file_word);
        resMapping.put("dotx", R.drawable.icon_file_word);


        resMapping.put("dat", R.drawable.icon_file_video);
        resMapping.put("eps", R.drawable.icon_file_pic);

    }

    /**
     * Null and dot-less names return the unknown icon without touching the table. Otherwise the
     * result of StringUtils.getFileType is lowercased, so case in the name does not matter: a name
     * ending in .PDF looks up pdf and gets icon_file_pdf. That result is lowercased directly, so
     * it must not be null here.
     */
    public static int getRes(String name) {
        if (name == null)
            return R.drawable.icon_file_unknow;
        // A name such as README has no dot and stops here, while a leading-dot name such as
        // .gitignore still passes on.
        if (name.indexOf(".") == -1)
            return R.drawable.icon_file_unknow;
        String _type = StringUtils.getFileType(name).toLowerCase();//取最后一个.

        return getResId(_type);
    }

    /**
     * Expects an extension with no dot that is already lowercase; this method does no lowercasing
     * itself. A table hit wins, so docx gives icon_file_word. On a miss the dot is added back for
     * FileTypeUtils.is3dExtension, so xyz is checked as .xyz and gives icon_file_3d only if that
     * check accepts it, otherwise icon_file_unknow.
     */
    public final static int getResId(String fileName) {
        if (!resMapping.containsKey(fileName)) {
            if (FileTypeUtils.is3dExtension("." + fileName)) {
                return R.drawable.icon_file_3d;
            } else {
                return R.drawable.icon_file_unknow;
            }
        }
        // containsKey was checked above and every stored value is a non-null id, so unboxing the
        // Integer here never meets a null.
        return resMapping.get(fileName);
    }

    /**
     * Behaves exactly like getRes, including the null and no-dot handling.
     */
    public static int getFileIcon(String name) {
        return getRes(name);
    }

    /**
     * Passes the extension straight to getResId without lowercasing, so callers must supply
     * lowercase text without a dot; PNG, for example, would miss the table.
     */
    public static int getIconByExtension(String extension) {
        return getResId(extension);
    }
}
