/*
 * Represents a file or folder entry parsed from JSON, with helpers that derive its extension and
 * pick a list icon. fromJson reads every field with opt getters, so a missing key yields an empty
 * string or 0. A missing "type" therefore gives 0 and marks the entry as a folder, replacing the
 * field default of 1.
 */
package com.zalsatec.baselibrary.model;

import android.webkit.MimeTypeMap;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractFileInfo {

    public String path;
    public long bytes;
    public String dl_url;
    public String dlUrl;
    public String extract_url;
    public int type = 1;//0是文件夹  1是文件
    public String mime_type;
    public String preview_url;
    public int isEncrypted;
    public boolean isFirst = false;//是否为文件夹的第一个子节点
    public String meta_url;//文件夹中文件接口
    public long entry_id;//文件夹中文件接口
    public boolean isSelected = false;//是否被选中，单击，长按选中、取消操作使用

    /**
     * isEncrypted, isFirst and isSelected are not read from the JSON and keep their defaults.
     */
    public static ExtractFileInfo fromJson(JSONObject obj) {
        ExtractFileInfo extractFileInfo = new ExtractFileInfo();
        extractFileInfo.path = obj.optString("path");
        extractFileInfo.bytes = obj.optLong("bytes");
        extractFileInfo.dl_url = obj.optString("dl_url");
        extractFileInfo.dlUrl = obj.optString("dlUrl");
        extractFileInfo.extract_url = obj.optString("extract_url");
        extractFileInfo.preview_url = obj.optString("preview_url");
        extractFileInfo.mime_type = obj.optString("mime_type");
        extractFileInfo.type = obj.optInt("type");
        extractFileInfo.meta_url = obj.optString("meta_url");
        extractFileInfo.entry_id = obj.optInt("entry_id");
        return extractFileInfo;
    }

    /**
     * Creates one entry per array element, kept in array order.
     */
    public static List<ExtractFileInfo> fromJson(JSONArray array) {
        List<ExtractFileInfo> extractFileInfos = new ArrayList<ExtractFileInfo>();
        for (int i = 0; i < array.length(); i ++) {
            extractFileInfos.add(fromJson(array.optJSONObject(i)));
        }
        return extractFileInfos;
    }

    /**
     * 获取文件类型，即后缀名
     */
    public String getExtension() {
    	// The path gets a leading "/", is encoded and lowercased, and then MimeTypeMap reads the
    	// suffix, so "Doc/Report.PDF" gives "pdf".
    	return MimeTypeMap.getFileExtensionFromUrl(("/" + StringUtils.encodePath(path)).toLowerCase(Locale.getDefault()));
    }

    /**
     * 获取文件列表ICON
     */
    public int getFileIcon() {
        if (isDir()) {
            return R.drawable.img_folder;
        } else {
        	String ext = getExtension();
        	// An extension made only of digits that does not start with 0, such as "2" from
        	// "log.2", is not treated as a type. In that case the icon is looked up from the whole
        	// encoded path instead.
        	Pattern p = Pattern.compile("^[1-9]\\d*");
        	Matcher m = p.matcher(ext);
        	if (m.matches()) {
        		return ResourceUtil.getResId("/" + StringUtils.encodePath(path));
        	}
        	else {
        		return ResourceUtil.getResId(ext);
        	}
        }
    }

    /**
     * 判断是否是目录
     */
    public boolean isDir() {
        return (this.type == 0);
    }

}
