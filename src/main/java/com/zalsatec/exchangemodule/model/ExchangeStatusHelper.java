/*
 * Maps exchange status codes to spinner entries and icons for the exchange task screens. Sent and
 * received exchanges each get their own spinner list, and each list opens with the shared "all"
 * entry. Every entry pairs a status constant with a label, read from string resources through the
 * given Context, and an icon. getExchangeTaskIcon picks the icon for a single record using the
 * same pairs, so a record's icon matches its status's icon in the filter list. The lists and the
 * icon lookup share no state; the lazily created singleton only gives callers one place to reach
 * them.
 */
package com.zalsatec.exchangemodule.model;

import android.content.Context;

import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.commonview.menu.spinner.SpinnerItem;
import com.zalsatec.exchangemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
* ,接口返回状态码（status）值含义
* */
public class ExchangeStatusHelper {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static ExchangeStatusHelper mInstance;

    private ExchangeStatusHelper() {
    }

    /**
     * Creates the instance on the first call. Later calls return that same object, since the field
     * is never reset.
     */
    public static ExchangeStatusHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ExchangeStatusHelper();
        }

        return mInstance;
    }

    /**
     * The method is used to get exchange send status data.
     *
     * @param context context
     */
    public List<SpinnerItem> getSendExchangeStatusData(Context context) {
        // Builds a new list on every call. Labels therefore follow the Context's resources at call
        // time, and callers may change the returned list freely. The order is the order the
        // spinner shows: the "all" filter first, then the seven send statuses. Two of them,
        // awaiting approval and waiting to be sent, share the waiting icon.
        List<SpinnerItem> statusData = new ArrayList<>();
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_STATUS_All, context.getString(R.string.exchange_status_all), R.mipmap.icon_exchange_task_all));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_SECURITY_SCAN, context.getString(R.string.exchange_send_status_security_scan), R.mipmap.icon_exchange_task_scanning));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_FOR_APPROVAL, context.getString(R.string.exchange_send_status_for_approval), R.mipmap.icon_exchange_task_waiting));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_BE_SEND, context.getString(R.string.exchange_send_status_be_send), R.mipmap.icon_exchange_task_waiting));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_SEND_SUCCESSFULLY, context.getString(R.string.exchange_send_status_send_successfully), R.mipmap.icon_exchange_task_sucessful));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_SEND_FAILED, context.getString(R.string.exchange_send_status_send_failed), R.mipmap.icon_exchange_task_failed));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_SEND_PROHIBITED, context.getString(R.string.exchange_send_status_send_prohibited), R.mipmap.icon_exchange_task_prohibited));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_SEND_STATUS_SENDING, context.getString(R.string.exchange_send_status_sending), R.mipmap.icon_exchange_task_going));
        return statusData;
    }

    /**
     * The method is used to get exchange receive status data.
     *
     * @param context context
     */
    public List<SpinnerItem> getReceiveExchangeStatusData(Context context) {
        // Same scheme as the send list, with the "all" filter followed by the five receive
        // statuses. It reuses the same waiting, failed, successful and going icons for the
        // receive-side states, and the abnormal icon for a task error.
        List<SpinnerItem> statusData = new ArrayList<>();
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_STATUS_All, context.getString(R.string.exchange_status_all), R.mipmap.icon_exchange_task_all));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_RECEIVE_STATUS_BE_EXTRACTED, context.getString(R.string.exchange_receive_status_be_extracted), R.mipmap.icon_exchange_task_waiting));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TRANSFER_FAILED, context.getString(R.string.exchange_receive_status_transfer_failed), R.mipmap.icon_exchange_task_failed));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TRANSFER_SUCCESSFULLY, context.getString(R.string.exchange_receive_status_transfer_successfully), R.mipmap.icon_exchange_task_sucessful));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TRANSFERRING, context.getString(R.string.exchange_receive_status_transferring), R.mipmap.icon_exchange_task_going));
        statusData.add(new SpinnerItem(ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TASK_ABNORMAL, context.getString(R.string.exchange_receive_status_task_abnormal), R.mipmap.icon_exchange_task_abnormal));
        return statusData;
    }

    /**
     * The method is used to get exchange task icon.
     *
     * @param exchange 交换记录
     */
    public int getExchangeTaskIcon(ExchangeRecord exchange) {
        // The abnormal icon is the fallback. It stays when the type is neither 0 nor 1, or when
        // the status matches no case of that type's switch.
        int iconId = R.mipmap.icon_exchange_task_abnormal;
        int type = exchange.getType();
        int status = exchange.getStatus();
        //发出的交换
        if (type == 0) {
            // Type 0 is a sent exchange, so only send status codes match here. Because Java case
            // labels must be distinct, these constants hold distinct values within this group.
            switch (status) {
                case ExchangeConstants.EXCHANGE_STATUS_All:
                    iconId = R.mipmap.icon_exchange_task_all;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_SECURITY_SCAN:
                    iconId = R.mipmap.icon_exchange_task_scanning;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_FOR_APPROVAL:
                    iconId = R.mipmap.icon_exchange_task_waiting;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_BE_SEND:
                    iconId = R.mipmap.icon_exchange_task_waiting;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_SEND_SUCCESSFULLY:
                    iconId = R.mipmap.icon_exchange_task_sucessful;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_SEND_FAILED:
                    iconId = R.mipmap.icon_exchange_task_failed;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_SEND_PROHIBITED:
                    iconId = R.mipmap.icon_exchange_task_prohibited;
                    break;
                case ExchangeConstants.EXCHANGE_SEND_STATUS_SENDING:
                    iconId = R.mipmap.icon_exchange_task_going;
                    break;
            }
        } else if (type == 1) {
            // Type 1 is a received exchange. For example, a record with type 1 and status
            // EXCHANGE_RECEIVE_STATUS_TRANSFERRING gets icon_exchange_task_going, the same icon as
            // that entry in getReceiveExchangeStatusData.
            switch (status) {
                case ExchangeConstants.EXCHANGE_STATUS_All:
                    iconId = R.mipmap.icon_exchange_task_all;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_STATUS_BE_EXTRACTED:
                    iconId = R.mipmap.icon_exchange_task_waiting;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TRANSFER_FAILED:
                    iconId = R.mipmap.icon_exchange_task_failed;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TRANSFER_SUCCESSFULLY:
                    iconId = R.mipmap.icon_exchange_task_sucessful;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TRANSFERRING:
                    iconId = R.mipmap.icon_exchange_task_going;
                    break;
                case ExchangeConstants.EXCHANGE_RECEIVE_STATUS_TASK_ABNORMAL:
                    iconId = R.mipmap.icon_exchange_task_abnormal;
                    break;
            }
        }
        return iconId;
    }
}
