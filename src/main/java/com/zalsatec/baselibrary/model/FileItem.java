/*
 * Builds FileItem objects from a JSON object or a JSON array and derives icons and extensions from
 * the path. A folder is any item whose type is 0, and folders always get img_folder.
 */
package com.zalsatec.baselibrary.model;

import android.webkit.MimeTypeMap;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileItem {
    public int type = 1;

    public String path;

    public long bytes;

    public String dlUrl;

    public String mimeType;

    public String metaUrl;

    public long entryId;

    public boolean isShared;

    public int status;

    public boolean isFavorite = false;

    public static FileItem fromJson(JSONObject json) {
        FileItem item = new FileItem();
        item.path = json.optString("path");
        item.bytes = json.optLong("bytes");
        item.dlUrl = json.optString("dl_url");
        json.optString("dlUrl");
        json.optString("extract_url");
        json.optString("preview_url");
        item.mimeType = json.optString("mime_type");
        // optInt returns 0 when "type" is missing, so fromJson replaces the field's default of 1,
        // and an item without "type" counts as a folder.
        item.type = json.optInt("type");
        item.metaUrl = json.optString("meta_url");
        item.entryId = json.optLong("entry_id");

        return item;
    }

    public static List<FileItem> fromJsonArray(JSONArray itemsJson) {
        List<FileItem> list = new ArrayList<FileItem>();
        for (int i = 0; i < itemsJson.length(); i++) {
            // Items keep the array's order, and each one is parsed by fromJson.
            list.add(FileItem.fromJson(itemsJson.optJSONObject(i)));
        }
        return list;
    }

    public boolean isFolder() {
        return this.type == 0;
    }

    public String getExtension() {
        // The encoded path is lower-cased and prefixed with "/" before MimeTypeMap takes the text
        // after the last dot. A "Report.PDF" path gives "pdf".
        return MimeTypeMap.getFileExtensionFromUrl("/" + StringUtils.encodePathSegments(this.path).toLowerCase(Locale.getDefault()));
    }

    public int getIcon() {
        String ext;
        if (isFolder()) {
            return R.drawable.img_folder;
        }

        ext = getExtension();
        // 如果扩展名为数字，则说明路径中最后的"/"后面的字段可能被当成扩展名了
        Pattern pattern = Pattern.compile("^[1-9]\\d*");
        Matcher match = pattern.matcher(ext);
        if (match.matches()) {
            return ResourceUtil.getIconByExtension("/" + StringUtils.encodePathSegments(path));
        }
        return ResourceUtil.getIconByExtension(ext);
    }
}
