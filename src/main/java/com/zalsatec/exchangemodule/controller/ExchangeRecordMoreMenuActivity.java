/*
 * Fills the operation menu for one exchange record passed in the intent extras, then shows it. The
 * record's type, status, send namespace and else-status decide which retry and transfer entries
 * are added. A delete entry is always added last. Tapping an entry sends its type back under
 * "box_intent_pull_down_menu_type" with RESULT_CANCELED and closes the screen through
 * onBackPressed.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baseview.BaseOperationMenuActivity;

public class ExchangeRecordMoreMenuActivity extends BaseOperationMenuActivity {
    private ExchangeRecord exchangeRecord;

    @Override
    public void onClick(PullDownMenuItem item) {
        // Only the item's type is returned; the caller still holds the record and must map the
        // type back to it.
        Intent intent = new Intent();
        intent.putExtra("box_intent_pull_down_menu_type", item.type);
        setResult(RESULT_CANCELED, intent);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The record must be present, because its content and fields are read right away.
        exchangeRecord = (ExchangeRecord) intent
                .getSerializableExtra("box_intent_pull_down_menu_data");

        mFileName.setVisibility(View.VISIBLE);
        mFileName.setText(exchangeRecord.getExchangeContent());

        // A type 0 record gets an entry only with status 4, which offers retry.
        if (exchangeRecord.getType() == 0
                && exchangeRecord.getStatus() == 4) {
            PullDownMenuItem pullDownMenuItem = newDate(getResources().getString(
                            R.string.define_privilege_retry),
                    R.drawable.icon_file_list_retry, PullDownMenuTypes.OPERATION_TYPE_RETRY);
            mDatas.add(pullDownMenuItem);
        }

        // Example for type 1: status 1 with send namespace 1 and else-status 10 gets retry but no
        // transfer. Else-status 3 with namespace 1 gets transfer only. Namespace 0 with
        // else-status 3 gets only delete.
        if (exchangeRecord.getType() == 1) {
            if (exchangeRecord.getStatus() == 0) {
                PullDownMenuItem pullDownMenuItemMove = newDate(
                        getResources().getString(R.string.define_privilege_transfer),
                        R.drawable.icon_file_list_move,
                        PullDownMenuTypes.OPERATION_TYPE_TRANSFER);
                mDatas.add(pullDownMenuItemMove);
            }
            if (exchangeRecord.getStatus() == 4) {
                PullDownMenuItem pullDownMenuItemResend = newDate(
                        getResources().getString(R.string.define_privilege_retry),
                        R.drawable.icon_file_list_retry, PullDownMenuTypes.OPERATION_TYPE_RETRY);
                mDatas.add(pullDownMenuItemResend);
            }
            if (exchangeRecord.getStatus() == 1) {
                if (exchangeRecord.getSendNamespace() == 1
                        && exchangeRecord.getElseStatus() != 10) {
                    PullDownMenuItem pullDownMenuItemMove = newDate(
                            getResources().getString(R.string.define_privilege_transfer),
                            R.drawable.icon_file_list_move,
                            PullDownMenuTypes.OPERATION_TYPE_TRANSFER);
                    mDatas.add(pullDownMenuItemMove);
                }
                if (exchangeRecord.getElseStatus() == 10) {
                    PullDownMenuItem pullDownMenuItemResend = newDate(
                            getResources().getString(R.string.define_privilege_retry),
                            R.drawable.icon_file_list_retry, PullDownMenuTypes.OPERATION_TYPE_RETRY);
                    mDatas.add(pullDownMenuItemResend);
                }

            }
        }

        // Delete is offered for every record and always sits at the end of the menu.
        PullDownMenuItem pullDownMenuItemDelete = newDate(
                getResources().getString(R.string.define_privilege_delete),
                R.drawable.icon_file_list_delete,
                PullDownMenuTypes.OPERATION_TYPE_DELETE);
        mDatas.add(pullDownMenuItemDelete);

        displayMenu();
    }

}
