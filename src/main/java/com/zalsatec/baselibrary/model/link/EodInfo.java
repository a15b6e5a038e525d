/*
 * Parses the settings object attached to a share link into a Serializable holder. It turns the
 * read start and end timestamps into formatted strings through DateFormatUtils.
 * PrivateShareLinkInfo.fromJson calls it to fill its eod field.
 */
package com.zalsatec.baselibrary.model.link;

import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.DateFormatUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class EodInfo implements Serializable{
    public String eod_password = "";
    public long id;
    public boolean is_expired_delete;
    public boolean is_file_recovery;
    public boolean is_print;
    public boolean is_read_only;
    public int max_read_times = -1;
    public long max_read_duration = -1;
    public String read_end_time;
    public String read_start_time;
    public long max_expiration;
    public String watermark_content;
    public String ctime;
    public String mtime;

    public static EodInfo fromJson(JSONObject result){
        EodInfo info = new EodInfo();
        // When the key is missing or JSON null, the empty-string default stays.
        if(!result.isNull("eod_password")){
            info.eod_password = result.optString("eod_password", StringUtils.randomLetters());
        }
        info.id = result.optLong("id");
        info.is_expired_delete = result.optBoolean("is_expired_delete");
        info.is_file_recovery = result.optBoolean("is_file_recovery");
        info.is_print = result.optBoolean("is_print");
        info.is_read_only = result.optBoolean("is_read_only");
        // optLong and optInt give 0 for missing keys, which replaces the -1 defaults of these two
        // fields.
        info.max_read_duration = result.optLong("max_read_duration");
        info.max_read_times = result.optInt("max_read_times");
        // A zero or missing end time becomes an empty string instead of a formatted date. The
        // start time below has no such check and is always formatted.
        if(result.optLong("read_end_time") == 0){
            info.read_end_time = "";
        }else{
            info.read_end_time = DateFormatUtils.formatTimestamp(result.optLong("read_end_time"));
        }
        info.read_start_time = DateFormatUtils.formatTimestamp(result.optLong("read_start_time"));
        if (!result.isNull("watermark_content")) {
            info.watermark_content = result.optString("watermark_content");
        }

        return info;
    }
}
