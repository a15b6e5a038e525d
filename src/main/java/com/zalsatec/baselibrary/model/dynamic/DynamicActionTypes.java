/*
 * Static lookup tables that group the action strings of activity entries. Each key maps to itself,
 * so only containsKey matters and the maps act as sets. The static block fills them once, at class
 * load. disabledActions is a union copied from four other tables, and errorActions and
 * expiredActions are aliases that share map objects rather than copies. DynamicInfo.icon tests an
 * entry's action against several of these tables.
 */
package com.zalsatec.baselibrary.model.dynamic;

import java.util.HashMap;

public class DynamicActionTypes {
    public static HashMap<String, String> adminActions = new HashMap<>();
    public static HashMap<String, String> authActions = new HashMap<>();
    public static HashMap<String, String> fileActions = new HashMap<>();
    public static HashMap<String, String> approveActions = new HashMap<>();
    public static HashMap<String, String> downloadActions = new HashMap<>();
    public static HashMap<String, String> tagActions = new HashMap<>();
    public static HashMap<String, String> exchangeActions = new HashMap<>();
    public static HashMap<String, String> exchangeResultActions = new HashMap<>();
    public static HashMap<String, String> groupActions = new HashMap<>();
    public static HashMap<String, String> exchangeDeleteActions = new HashMap<>();
    /**
     * Entries the message list greys out: admin and permission notices, which open nothing, a
     * deleted exchange and a deleted group.
     */
    public static HashMap<String, String> disabledActions = new HashMap<>();
    /**
     * errorActions is the same HashMap instance as exchangeDeleteActions, so a put on either shows
     * in both. Field initializers run in textual order, so this line must stay below the
     * declaration of exchangeDeleteActions; placed above it, errorActions would be null.
     */
    public static HashMap<String, String> errorActions = exchangeDeleteActions;
    /**
     * expiredActions is the same instance as groupActions and keeps the same ordering rule as
     * errorActions.
     */
    public static HashMap<String, String> expiredActions = groupActions;

    static {
        adminActions.put("update_user_name", "update_user_name");
        adminActions.put("update_user_space", "update_user_space");
        adminActions.put("update_user_mail", "update_user_mail");
        adminActions.put("update_user_phone", "update_user_phone");
        adminActions.put("update_user_datacenter", "update_user_datacenter");
        adminActions.put("open_user_space", "open_user_space");
        adminActions.put("close_user_space", "close_user_space");
        adminActions.put("open_user_cloud_space", "open_user_cloud_space");
        adminActions.put("update_user_cloud_space", "update_user_cloud_space");
        adminActions.put("close_user_cloud_space", "close_user_cloud_space");
        adminActions.put("open_enterprise_cloud_space", "open_enterprise_cloud_space");
        adminActions.put("update_enterprise_cloud_space", "update_enterprise_cloud_space");
        adminActions.put("close_enterprise_cloud_space", "close_enterprise_cloud_space");
        adminActions.put("open_speed_limit", "open_speed_limit");
        adminActions.put("update_upload_speed", "update_upload_speed");
        adminActions.put("update_download_speed", "update_download_speed");
        adminActions.put("close_speed_limit", "close_speed_limit");
        adminActions.put("remote_login_remind", "remote_login_remind");
        adminActions.put("document_heat_statistics", "document_heat_statistics");
        // authActions holds 10 permission keys, then repeats 18 of the 19 admin keys;
        // document_heat_statistics is the one it leaves out. An action such as update_user_name
        // therefore matches both tables.
        authActions.put("add_auth", "add_auth");
        authActions.put("update_auth", "update_auth");
        authActions.put("delete_auth", "delete_auth");
        authActions.put("add_auth_for_cloud_space", "add_auth_for_cloud_space");
        authActions.put("update_auth_for_cloud_space", "update_auth_for_cloud_space");
        authActions.put("delete_auth_for_cloud_space", "delete_auth_for_cloud_space");
        authActions.put("add_auth_for_share_folder", "add_auth_for_share_folder");
        authActions.put("update_auth_for_share_folder", "update_auth_for_share_folder");
        authActions.put("delete_auth_for_share_folder", "delete_auth_for_share_folder");
        authActions.put("hand_over_share_folder", "hand_over_share_folder");
        authActions.put("update_user_name", "update_user_name");
        authActions.put("update_user_space", "update_user_space");
        authActions.put("update_user_mail", "update_user_mail");
        authActions.put("update_user_phone", "update_user_phone");
        authActions.put("update_user_datacenter", "update_user_datacenter");
        authActions.put("open_user_space", "open_user_space");
        authActions.put("close_user_space", "close_user_space");
        authActions.put("open_user_cloud_space", "open_user_cloud_space");
        authActions.put("update_user_cloud_space", "update_user_cloud_space");
        authActions.put("close_user_cloud_space", "close_user_cloud_space");
        authActions.put("open_enterprise_cloud_space", "open_enterprise_cloud_space");
        authActions.put("update_enterprise_cloud_space", "update_enterprise_cloud_space");
        authActions.put("close_enterprise_cloud_space", "close_enterprise_cloud_space");
        authActions.put("open_speed_limit", "open_speed_limit");
        authActions.put("update_upload_speed", "update_upload_speed");
        authActions.put("update_download_speed", "update_download_speed");
        authActions.put("close_speed_limit", "close_speed_limit");
        authActions.put("remote_login_remind", "remote_login_remind");
        fileActions.put("create_folder", "create_folder");
        fileActions.put("upload_file", "upload_file");
        fileActions.put("upload_folder", "upload_folder");
        fileActions.put("update_file", "update_file");
        approveActions.put("create_approve", "create_approve");
        approveActions.put("update_approve", "update_approve");
        // downloadActions holds delivery and download-limit notices. DynamicInfo.icon shows the
        // administrator image for these, as it does for admin and approve actions.
        downloadActions.put("delivery_alread_invalid", "delivery_alread_invalid");
        downloadActions.put("auto_delivery_delete", "auto_delivery_delete");
        downloadActions.put("admin_delete", "admin_delete");
        downloadActions.put("download_number_exhaust", "download_number_exhaust");
        // DynamicInfo.icon checks these two tag actions by literal string, not through this table,
        // so adding a key here changes no icon.
        tagActions.put("hit_tag_policy_upload", "hit_tag_policy_upload");
        tagActions.put("smart_tag_error", "smart_tag_error");
        // exchangeActions also contains the two delete keys listed in exchangeDeleteActions.
        // exchangeResultActions lists three result keys, and exchange_receive_success appears only
        // in exchangeActions.
        exchangeActions.put("exchange_auth_personal_space", "exchange_auth_personal_space");
        exchangeActions.put("exchange_auth_enterprise_space", "exchange_auth_enterprise_space");
        exchangeActions.put("exchange_delete_auth_enterprise_space", "exchange_delete_auth_enterprise_space");
        exchangeActions.put("exchange_delete_auth_personal_space", "exchange_delete_auth_personal_space");
        exchangeActions.put("exchange_send_success", "exchange_send_success");
        exchangeActions.put("exchange_send_fail", "exchange_send_fail");
        exchangeActions.put("exchange_receive_success", "exchange_receive_success");
        exchangeActions.put("exchange_receive_fail", "exchange_receive_fail");
        exchangeDeleteActions.put("exchange_delete_auth_enterprise_space", "exchange_delete_auth_enterprise_space");
        exchangeDeleteActions.put("exchange_delete_auth_personal_space", "exchange_delete_auth_personal_space");
        exchangeResultActions.put("exchange_send_success", "exchange_send_success");
        exchangeResultActions.put("exchange_send_fail", "exchange_send_fail");
        exchangeResultActions.put("exchange_receive_fail", "exchange_receive_fail");
        // group_delete is the only key in groupActions, and so also the only key in
        // expiredActions.
        groupActions.put("group_delete", "group_delete");
        // putAll copies the entries present at this moment, so these lines must stay after every
        // put above; a key added to a source table later would not reach disabledActions. Keys
        // shared by admin and auth collapse into one entry: 19 + 10 new auth keys + 2 + 1 gives 32
        // distinct keys.
        disabledActions.putAll(adminActions);
        disabledActions.putAll(authActions);
        disabledActions.putAll(exchangeDeleteActions);
        disabledActions.putAll(groupActions);
    }

}
