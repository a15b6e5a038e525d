/*
 * Builds the filter menus for the sent-task and received-task lists, and picks the status icon for
 * a single exchange record. The menus and the icon lookup use the same status codes, with -1
 * meaning every status. As a result, a status shows the same icon in the spinner and in the record
 * list. One shared instance is created on the first call to getInstance and handed out from then
 * on.
 */
package com.zalsatec.exchangemodule.exchange;

import android.content.Context;

import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.commonview.menu.spinner.SpinnerItem;
import com.zalsatec.exchangemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner菜单数据提供
 */
public class ExchangeMenuProvider {

    /**
     * The one shared instance, left null until getInstance first runs.
     */
    private static ExchangeMenuProvider instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ExchangeMenuProvider() {

    }

    public static ExchangeMenuProvider getInstance() {
        if (instance == null) {
            instance = new ExchangeMenuProvider();
        }
        return instance;
    }


//0 发件扫描中
//1 待发件审批
//2 待发件
//3 发件成功
//4 发件失败
//5 禁止发件
//6 发件中
    public List<SpinnerItem> getSendMenuItems(Context context) {
        // A new list is built on each call, so callers may change it freely. Item -1 is the "all"
        // entry. Codes 0 to 6 follow the send statuses above, and each one uses the icon that
        // getIconForRecord picks for that status when the type is 0.
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem(-1, context.getString(R.string.exchange_status_all), R.mipmap.icon_exchange_task_all));
        spinnerItems.add(new SpinnerItem(0, context.getString(R.string.exchange_send_status_security_scan), R.mipmap.icon_exchange_task_scanning));
        spinnerItems.add(new SpinnerItem(1, context.getString(R.string.exchange_send_status_for_approval), R.mipmap.icon_exchange_task_waiting));
        spinnerItems.add(new SpinnerItem(2, context.getString(R.string.exchange_send_status_be_send), R.mipmap.icon_exchange_task_waiting));
        spinnerItems.add(new SpinnerItem(3, context.getString(R.string.exchange_send_status_send_successfully), R.mipmap.icon_exchange_task_sucessful));
        spinnerItems.add(new SpinnerItem(4, context.getString(R.string.exchange_send_status_send_failed), R.mipmap.icon_exchange_task_failed));
        spinnerItems.add(new SpinnerItem(5, context.getString(R.string.exchange_send_status_send_prohibited), R.mipmap.icon_exchange_task_prohibited));
        spinnerItems.add(new SpinnerItem(6, context.getString(R.string.exchange_send_status_sending), R.mipmap.icon_exchange_task_going));
        return spinnerItems;
    }

//0 待提取
//1 转存失败
//2 转存成功
//3 转存中
//4 任务异常
    public List<SpinnerItem> getReceiveMenuItems(Context context) {
        // Same layout as the send menu: -1 for all, then receive codes 0 to 4, each with the icon
        // that getIconForRecord gives it when the type is 1.
        List<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem(-1, context.getString(R.string.exchange_status_all), R.mipmap.icon_exchange_task_all));
        spinnerItems.add(new SpinnerItem(0, context.getString(R.string.exchange_receive_status_be_extracted), R.mipmap.icon_exchange_task_waiting));
        spinnerItems.add(new SpinnerItem(1, context.getString(R.string.exchange_receive_status_transfer_failed), R.mipmap.icon_exchange_task_failed));
        spinnerItems.add(new SpinnerItem(2, context.getString(R.string.exchange_receive_status_transfer_successfully), R.mipmap.icon_exchange_task_sucessful));
        spinnerItems.add(new SpinnerItem(3, context.getString(R.string.exchange_receive_status_transferring), R.mipmap.icon_exchange_task_going));
        spinnerItems.add(new SpinnerItem(4, context.getString(R.string.exchange_receive_status_task_abnormal), R.mipmap.icon_exchange_task_abnormal));
        return spinnerItems;
    }

    /**
     * Chooses the switch by the record's type (0 for outgoing, 1 for incoming) and then maps the
     * status to an icon. Examples: type 1 with status 3 gives the "going" icon, and type 0 with
     * status 7 finds no case and keeps the default abnormal icon.
     */
    public int getIconForRecord(ExchangeRecord record){
        // Default result, kept when the type is neither 0 nor 1 or when the status matches no
        // case.
        int iconResId = R.mipmap.icon_exchange_task_abnormal;

        int windowType = record.getType();
        int status = record.getStatus();

//          0 向外发出
//          1 向内接收
        if (windowType==0){
//            0 发件扫描中
//            1 待发件审批
//            2 待发件
//            3 发件成功
//            4 发件失败
//            5 禁止发件
//            6 发件中
            switch (status) {
                case 0:
                    iconResId = R.mipmap.icon_exchange_task_scanning;
                    break;
                case 1:
                    // Send statuses 1 and 2 share the waiting icon, so these two codes cannot be
                    // told apart by icon alone.
                    iconResId = R.mipmap.icon_exchange_task_waiting;
                    break;
                case 2:
                    iconResId = R.mipmap.icon_exchange_task_waiting;
                    break;
                case 3:
                    iconResId = R.mipmap.icon_exchange_task_sucessful;
                    break;
                case 4:
                    iconResId = R.mipmap.icon_exchange_task_failed;
                    break;
                case 5:
                    iconResId = R.mipmap.icon_exchange_task_prohibited;
                    break;
                case 6:
                    iconResId = R.mipmap.icon_exchange_task_going;
                    break;
                // -1 matches the "all" spinner entry, so a record carrying that code gets the same
                // icon.
                case -1:
                    iconResId = R.mipmap.icon_exchange_task_all;
                    break;
            }
        }else if (windowType==1){
//            0 待提取
//            1 转存失败
//            2 转存成功
//            3 转存中
//            4 任务异常
            switch (status) {
                // Receive status 0 uses the same waiting icon as send statuses 1 and 2.
                case 0:
                    iconResId = R.mipmap.icon_exchange_task_waiting;
                    break;
                case 1:
                    iconResId = R.mipmap.icon_exchange_task_failed;;
                    break;
                case 2:
                    iconResId = R.mipmap.icon_exchange_task_sucessful;
                    break;
                case 3:
                    iconResId = R.mipmap.icon_exchange_task_going;
                    break;
                case 4:
                    // Status 4 maps to the same icon as the default, so an unknown status looks
                    // like a task error.
                    iconResId = R.mipmap.icon_exchange_task_abnormal;
                    break;
                case -1:
                    iconResId = R.mipmap.icon_exchange_task_all;
                    break;
            }
        }
        return iconResId;
    }


}
