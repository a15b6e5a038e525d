/*
 * Holds one notice's title, body, times, id, status, read flag and top index. setMtime turns a
 * millisecond timestamp into a formatted string, and toByNow renders an elapsed time as a
 * localized relative phrase.
 */
package com.zalsatec.baselibrary.model;

import android.content.Context;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.common.AppUtils;

import java.io.Serializable;

public class NoticeInfo implements Serializable
{
    private String title; // 标题
    private String body;
    private String ctime; // 创建时间
    private String mtime; // 修改时间
    private int noticeId; // 唯一ID
    private boolean status; // 通知状态
    private boolean isViewed; // 用户是否已经阅读
    private int topIndex; // 是否置顶

    /**
     * Taken from ContextBase.getInstance() once, when the class loads; later changes to that
     * instance are not seen here.
     */
    public static Context mInstance = ContextBase.getInstance();

    /**
     * Takes an elapsed time in milliseconds and picks the largest fitting unit, counting a month
     * as 31 days and a year as 12 such months. For example, 7,200,000 ms becomes 7200 s, which is
     * under a day, so it returns 2 followed by hours_before. Values below 60 s, negatives
     * included, give just_now.
     */
    private String toByNow(long now)
    {
        now /= 1000;

        if (now < 60)
        {
            return mInstance.getResources().getString(R.string.just_now);
        }

        if (now < 60 * 60)
        {
            return (int) (now / 60) + mInstance.getResources().getString(R.string.minutes_before);
        }

        if (now < 60 * 60 * 24)
        {
            return (int) (now / 60 / 60) + mInstance.getResources().getString(R.string.hours_before);
        }

        if (now < 60 * 60 * 24 * 31)
        {
            return (int) (now / 60 / 60 / 24) + mInstance.getResources().getString(R.string.days_before);
        }

        if (now < 60 * 60 * 24 * 31 * 12)
        {
            return (int) (now / 60 / 60 / 24 / 31) + mInstance.getResources().getString(R.string.months_before);
        }

        return (int) (now / 60 / 60 / 24 / 31 / 12) + mInstance.getResources().getString(R.string.years_before);
    }

    public String getBody()
    {
        return body;
    }

    public String getCtime()
    {
        return ctime;
    }

    public String getMtime()
    {
        return mtime;
    }

    public int getNoticeId()
    {
        return noticeId;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTopIndex()
    {
        return topIndex;
    }

    public boolean isStatus()
    {
        return status;
    }

    public boolean isViewed()
    {
        return isViewed;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setCtime(String ctime)
    {
        this.ctime = ctime;
    }

    public void setMtime(String mtime)
    {
        // The value must be a decimal count of milliseconds; it is divided by 1000 before
        // formatting, and a null or non-numeric value throws NumberFormatException.
        this.mtime = AppUtils.formatDateString(String.valueOf(Long.parseLong(mtime)/1000),"");
    }

    public void setNoticeId(int noticeId)
    {
        this.noticeId = noticeId;
    }

    public void setStatus(boolean status)
    {
        this.status = status;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTopIndex(int topIndex)
    {
        this.topIndex = topIndex;
    }

    public void setViewed(boolean isViewed)
    {
        this.isViewed = isViewed;
    }

}
