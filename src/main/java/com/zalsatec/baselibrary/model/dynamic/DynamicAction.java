/*
 * Defines the action strings that tag dynamic feed entries and sorts them into categories through
 * static lookup tables. Each table maps an action string to itself, so a caller tests membership
 * with containsKey, or with get returning non-null. The static initializer fills the tables once,
 * when the class is first initialized. Reading a constant alone does not start that, because
 * compile-time String constants are inlined, but touching any map does. One action can sit in
 * several tables, so the category checks overlap and the order in which a caller tests them
 * decides which category wins.
 */
package com.zalsatec.baselibrary.model.dynamic;

import java.util.HashMap;

/**
 * Holds only static members; an instance carries no state of its own.
 */
public class DynamicAction {

    //账号信息更改
    public final static String ACTION_UPDATE_USER_NAME = "update_user_name"; //修改了真实姓名
    public final static String ACTION_UPDATE_USER_SPACE = "update_user_space"; //修改了可用空间

    public final static String ACTION_UPDATE_USER_MAIL = "update_user_mail"; //修改了邮箱
    public final static String ACTION_UPDATE_USER_PHONE = "update_user_phone"; //修改了手机号


    public final static String ACTION_UPDATE_USER_DATACENTER = "update_user_datacenter"; //搬离数据中心
    public final static String ACTION_OPEN_USER_SPACE = "open_user_space"; //开通网盘
    public final static String ACTION_CLOSE_USER_SPACE = "close_user_space"; //关闭网盘
    public final static String ACTION_OPEN_USER_CLOUD_SPACE = "open_user_cloud_space"; //开通个人网盘
    public final static String ACTION_UPDATE_USER_CLOUD_SPACE = "update_user_cloud_space"; //更新个人网盘
    public final static String ACTION_CLOSE_USER_CLOUD_SPACE = "close_user_cloud_space"; //关闭个人网盘
    public final static String ACTION_OPEN_ENTERPRISE_CLOUD_SPACE = "open_enterprise_cloud_space"; //开通企业网盘
    public final static String ACTION_UPDATE_ENTERPRISE_CLOUD_SPACE = "update_enterprise_cloud_space"; //更新企业网盘
    public final static String ACTION_CLOSE_ENTERPRISE_CLOUD_SPACE = "close_enterprise_cloud_space"; //关闭企业网盘

    public final static String ACTION_OPEN_SPEED_LIMIT = "open_speed_limit"; //开启限速
    public final static String ACTION_UPDATE_UPLOAD_SPEED = "update_upload_speed"; //上传速度修改
    public final static String ACTION_UPDATE_DOWNLOAD_SPEED = "update_download_speed"; //下载速度修改
    public final static String ACTION_CLOSE_SPEED_LIMIT = "close_speed_limit"; //关闭限速

    /**
     * The value is remote_login_remind, not the constant name, so code matching raw action text
     * must use that literal.
     */
    public final static String ACTION_OTHER_AUTH = "remote_login_remind"; //异地登录提醒
    /**
     * Registered in userinfoMap but not in accreditShareMap, unlike every other account action
     * above it.
     */
    public final static String DOCUMENT_HEAT_STATISTICS = "document_heat_statistics"; //文档热度统计

    //授权分享
    public final static String ACTION_ADD_AUTH = "add_auth"; //添加“单文件”权限
    public final static String ACTION_UPDATE_AUTH = "update_auth"; //修改“单文件”权限
    public final static String ACTION_DELETE_AUTH = "delete_auth"; //移除“单文件”权限

    public final static String ACTION_ADD_AUTH_FOR_CLOUD_SPACE = "add_auth_for_cloud_space"; //增加企业空间授权
    public final static String ACTION_UPDATE_AUTH_FOR_CLOUD_SPACE = "update_auth_for_cloud_space"; // 更新企业空间授权
    /**
     * Put into accreditShareMap together with the add and update cloud-space grants.
     */
    public final static String ACTION_DELETE_AUTH_FOR_CLOUD_SPACE = "delete_auth_for_cloud_space";

    public final static String ACTION_ADD_AUTH_FOR_SHARE_FOLDER = "add_auth_for_share_folder"; //增加某一共享文件夹授权
    public final static String ACTION_UPDATE_AUTH_FOR_SHARE_FOLDER = "update_auth_for_share_folder"; //更新某一共享文件夹授权
    public final static String ACTION_DELETE_AUTH_FOR_SHARE_FOLDER = "delete_auth_for_share_folder"; //移除某一共享文件夹授权

    /**
     * Belongs to accreditShareMap only.
     */
    public final static String ACTION_HAND_OVER_SHARE_FOLDER = "hand_over_share_folder";


    //数据操作
    public final static String ACTION_CREATE_FOLDER = "create_folder";
    public final static String ACTION_UPLOAD_FILE = "upload_file";
    public final static String ACTION_UPLOAD_FOLDER = "upload_folder";
    public final static String ACTION_UPDATE_FILE = "update_file";

    /**
     * Declared among the data operations but registered in linkMap, so a dataMap lookup for it
     * returns null.
     */
    public final static String ACTION_ADMIN_DELETE = "admin_delete";
    public final static String ACTION_AUTO_DELIVERY_DELETE = "auto_delivery_delete";


    //审批操作
    public final static String ACTION_CREATE_APPROVE = "create_approve";
    public final static String ACTION_UPDATE_APPROVE = "update_approve";

    //交付操作
    public final static String ACTION_DELIVERY_ALREAD_INVALID = "delivery_alread_invalid";
    public final static String ACTION_DOWNLOAD_NUMBER_EXHAUST = "download_number_exhaust";

    //dlp
    public final static String ACTION_HIT_TAG_POLICY_UPLOAD = "hit_tag_policy_upload";
    public final static String ACTION_SMART_TAG_ERROR = "smart_tag_error";

    //exchange
    public final static String ACTION_EXCHANGE_AUTH_PERSONAL_SPACE = "exchange_auth_personal_space";
    public final static String ACTION_EXCHANGE_AUTH_ENTERPRISE_SPACE = "exchange_auth_enterprise_space";
    /**
     * This key and the personal-space one below sit in exchangeMap and in deleteExchangeMap, so
     * both checks succeed for them.
     */
    public final static String ACTION_EXCHANGE_DELETE_AUTH_ENTERPRISE_SPACE = "exchange_delete_auth_enterprise_space"; //移除企业网盘授权
    public final static String ACTION_EXCHANGE_DELETE_AUTH_PERSONAL_SPACE = "exchange_delete_auth_personal_space"; //移除个人网盘授权
    public final static String ACTION_EXCHANGE_SEND_SUCCESS = "exchange_send_success";
    public final static String ACTION_EXCHANGE_SEND_FAIL = "exchange_send_fail";
    /**
     * In exchangeMap but left out of exchangeSpaceMap, so exchangeSpaceMap.get returns null for it
     * while the other three send and receive results are found.
     */
    public final static String ACTION_EXCHANGE_RECEIVE_SUCCESS = "exchange_receive_success";
    public final static String ACTION_EXCHANGE_RECEIVE_FAIL = "exchange_receive_fail";

    //delete_group
    public final static String ACTION_GROUP_DELETE = "group_delete";


    /**
     * These fields are neither final nor unmodifiable, so any code can add, remove or replace a
     * table, and every reader sees the change. HashMap is not synchronized, so writes made after
     * class initialization from several threads need outside locking.
     */
    public static HashMap<String, String> userinfoMap = new HashMap<>();
    /**
     * Filled with 28 keys: the 10 share-authorization actions plus 18 of the 19 userinfoMap
     * actions, all but document_heat_statistics.
     */
    public static HashMap<String, String> accreditShareMap = new HashMap<>();
    /**
     * Has exactly four keys: create folder, upload file, upload folder and update file.
     */
    public static HashMap<String, String> dataMap = new HashMap<>();
    public static HashMap<String, String> approveMap = new HashMap<>();
    public static HashMap<String, String> linkMap = new HashMap<>();
    public static HashMap<String, String> dlpMap = new HashMap<>();
    /**
     * Holds all eight exchange actions, so it is a superset of deleteExchangeMap and
     * exchangeSpaceMap.
     */
    public static HashMap<String, String> exchangeMap = new HashMap<>();
    public static HashMap<String, String> deleteExchangeMap = new HashMap<>();
    public static HashMap<String, String> exchangeSpaceMap = new HashMap<>();
    public static HashMap<String, String> deleteGroupMap = new HashMap<>();


    static {
        // Static initializers run in textual order, so the map fields declared above already hold
        // empty HashMaps here. If this block were moved above those declarations, the first put
        // would hit null and class initialization would fail. This first run of puts gives
        // userinfoMap its 19 keys.
        userinfoMap.put(DynamicAction.ACTION_UPDATE_USER_NAME, DynamicAction.ACTION_UPDATE_USER_NAME);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_USER_SPACE, DynamicAction.ACTION_UPDATE_USER_SPACE);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_USER_MAIL, DynamicAction.ACTION_UPDATE_USER_MAIL);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_USER_PHONE, DynamicAction.ACTION_UPDATE_USER_PHONE);

        userinfoMap.put(DynamicAction.ACTION_UPDATE_USER_DATACENTER, DynamicAction.ACTION_UPDATE_USER_DATACENTER);

        userinfoMap.put(DynamicAction.ACTION_OPEN_USER_SPACE, DynamicAction.ACTION_OPEN_USER_SPACE);
        userinfoMap.put(DynamicAction.ACTION_CLOSE_USER_SPACE, DynamicAction.ACTION_CLOSE_USER_SPACE);

        userinfoMap.put(DynamicAction.ACTION_OPEN_USER_CLOUD_SPACE, DynamicAction.ACTION_OPEN_USER_CLOUD_SPACE);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_USER_CLOUD_SPACE, DynamicAction.ACTION_UPDATE_USER_CLOUD_SPACE);
        userinfoMap.put(DynamicAction.ACTION_CLOSE_USER_CLOUD_SPACE, DynamicAction.ACTION_CLOSE_USER_CLOUD_SPACE);

        userinfoMap.put(DynamicAction.ACTION_OPEN_ENTERPRISE_CLOUD_SPACE, DynamicAction.ACTION_OPEN_ENTERPRISE_CLOUD_SPACE);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_ENTERPRISE_CLOUD_SPACE, DynamicAction.ACTION_UPDATE_ENTERPRISE_CLOUD_SPACE);
        userinfoMap.put(DynamicAction.ACTION_CLOSE_ENTERPRISE_CLOUD_SPACE, DynamicAction.ACTION_CLOSE_ENTERPRISE_CLOUD_SPACE);

        userinfoMap.put(DynamicAction.ACTION_OPEN_SPEED_LIMIT, DynamicAction.ACTION_OPEN_SPEED_LIMIT);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_UPLOAD_SPEED, DynamicAction.ACTION_UPDATE_UPLOAD_SPEED);
        userinfoMap.put(DynamicAction.ACTION_UPDATE_DOWNLOAD_SPEED, DynamicAction.ACTION_UPDATE_DOWNLOAD_SPEED);
        userinfoMap.put(DynamicAction.ACTION_CLOSE_SPEED_LIMIT, DynamicAction.ACTION_CLOSE_SPEED_LIMIT);
        userinfoMap.put(DynamicAction.ACTION_OTHER_AUTH, DynamicAction.ACTION_OTHER_AUTH);
        userinfoMap.put(DynamicAction.DOCUMENT_HEAT_STATISTICS, DynamicAction.DOCUMENT_HEAT_STATISTICS);

        // A duplicate put only replaces the value with the same string, so repeating a key is
        // harmless and the size does not grow.
        accreditShareMap.put(DynamicAction.ACTION_ADD_AUTH, DynamicAction.ACTION_ADD_AUTH);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_AUTH, DynamicAction.ACTION_UPDATE_AUTH);
        accreditShareMap.put(DynamicAction.ACTION_DELETE_AUTH, DynamicAction.ACTION_DELETE_AUTH);

        accreditShareMap.put(DynamicAction.ACTION_ADD_AUTH_FOR_CLOUD_SPACE, DynamicAction.ACTION_ADD_AUTH_FOR_CLOUD_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_AUTH_FOR_CLOUD_SPACE, DynamicAction.ACTION_UPDATE_AUTH_FOR_CLOUD_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_DELETE_AUTH_FOR_CLOUD_SPACE, DynamicAction.ACTION_DELETE_AUTH_FOR_CLOUD_SPACE);

        accreditShareMap.put(DynamicAction.ACTION_ADD_AUTH_FOR_SHARE_FOLDER, DynamicAction.ACTION_ADD_AUTH_FOR_SHARE_FOLDER);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_AUTH_FOR_SHARE_FOLDER, DynamicAction.ACTION_UPDATE_AUTH_FOR_SHARE_FOLDER);
        accreditShareMap.put(DynamicAction.ACTION_DELETE_AUTH_FOR_SHARE_FOLDER, DynamicAction.ACTION_DELETE_AUTH_FOR_SHARE_FOLDER);
        accreditShareMap.put(DynamicAction.ACTION_HAND_OVER_SHARE_FOLDER, DynamicAction.ACTION_HAND_OVER_SHARE_FOLDER);

        // The account actions are listed a second time rather than copied from userinfoMap. A new
        // account action therefore joins the share category only if it is also added here.
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_USER_NAME, DynamicAction.ACTION_UPDATE_USER_NAME);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_USER_SPACE, DynamicAction.ACTION_UPDATE_USER_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_USER_MAIL, DynamicAction.ACTION_UPDATE_USER_MAIL);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_USER_PHONE, DynamicAction.ACTION_UPDATE_USER_PHONE);

        accreditShareMap.put(DynamicAction.ACTION_UPDATE_USER_DATACENTER, DynamicAction.ACTION_UPDATE_USER_DATACENTER);

        accreditShareMap.put(DynamicAction.ACTION_OPEN_USER_SPACE, DynamicAction.ACTION_OPEN_USER_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_CLOSE_USER_SPACE, DynamicAction.ACTION_CLOSE_USER_SPACE);

        accreditShareMap.put(DynamicAction.ACTION_OPEN_USER_CLOUD_SPACE, DynamicAction.ACTION_OPEN_USER_CLOUD_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_USER_CLOUD_SPACE, DynamicAction.ACTION_UPDATE_USER_CLOUD_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_CLOSE_USER_CLOUD_SPACE, DynamicAction.ACTION_CLOSE_USER_CLOUD_SPACE);

        accreditShareMap.put(DynamicAction.ACTION_OPEN_ENTERPRISE_CLOUD_SPACE, DynamicAction.ACTION_OPEN_ENTERPRISE_CLOUD_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_ENTERPRISE_CLOUD_SPACE, DynamicAction.ACTION_UPDATE_ENTERPRISE_CLOUD_SPACE);
        accreditShareMap.put(DynamicAction.ACTION_CLOSE_ENTERPRISE_CLOUD_SPACE, DynamicAction.ACTION_CLOSE_ENTERPRISE_CLOUD_SPACE);

        accreditShareMap.put(DynamicAction.ACTION_OPEN_SPEED_LIMIT, DynamicAction.ACTION_OPEN_SPEED_LIMIT);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_UPLOAD_SPEED, DynamicAction.ACTION_UPDATE_UPLOAD_SPEED);
        accreditShareMap.put(DynamicAction.ACTION_UPDATE_DOWNLOAD_SPEED, DynamicAction.ACTION_UPDATE_DOWNLOAD_SPEED);
        accreditShareMap.put(DynamicAction.ACTION_CLOSE_SPEED_LIMIT, DynamicAction.ACTION_CLOSE_SPEED_LIMIT);
        accreditShareMap.put(DynamicAction.ACTION_OTHER_AUTH, DynamicAction.ACTION_OTHER_AUTH);

        dataMap.put(DynamicAction.ACTION_CREATE_FOLDER, DynamicAction.ACTION_CREATE_FOLDER);
        dataMap.put(DynamicAction.ACTION_UPLOAD_FILE, DynamicAction.ACTION_UPLOAD_FILE);
        dataMap.put(DynamicAction.ACTION_UPLOAD_FOLDER, DynamicAction.ACTION_UPLOAD_FOLDER);
        dataMap.put(DynamicAction.ACTION_UPDATE_FILE, DynamicAction.ACTION_UPDATE_FILE);

        approveMap.put(DynamicAction.ACTION_CREATE_APPROVE, DynamicAction.ACTION_CREATE_APPROVE);
        approveMap.put(DynamicAction.ACTION_UPDATE_APPROVE, DynamicAction.ACTION_UPDATE_APPROVE);

        // linkMap gets two delivery-state actions and the two delete actions declared under data
        // operations.
        linkMap.put(DynamicAction.ACTION_DELIVERY_ALREAD_INVALID, DynamicAction.ACTION_DELIVERY_ALREAD_INVALID);
        linkMap.put(DynamicAction.ACTION_AUTO_DELIVERY_DELETE, DynamicAction.ACTION_AUTO_DELIVERY_DELETE);
        linkMap.put(DynamicAction.ACTION_ADMIN_DELETE, DynamicAction.ACTION_ADMIN_DELETE);
        linkMap.put(DynamicAction.ACTION_DOWNLOAD_NUMBER_EXHAUST, DynamicAction.ACTION_DOWNLOAD_NUMBER_EXHAUST);

        dlpMap.put(DynamicAction.ACTION_HIT_TAG_POLICY_UPLOAD, DynamicAction.ACTION_HIT_TAG_POLICY_UPLOAD);
        dlpMap.put(DynamicAction.ACTION_SMART_TAG_ERROR, DynamicAction.ACTION_SMART_TAG_ERROR);

        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_AUTH_PERSONAL_SPACE, DynamicAction.ACTION_EXCHANGE_AUTH_PERSONAL_SPACE);
        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_AUTH_ENTERPRISE_SPACE, DynamicAction.ACTION_EXCHANGE_AUTH_ENTERPRISE_SPACE);
        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_ENTERPRISE_SPACE, DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_ENTERPRISE_SPACE);
        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_PERSONAL_SPACE, DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_PERSONAL_SPACE);

        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_SEND_SUCCESS, DynamicAction.ACTION_EXCHANGE_SEND_SUCCESS);
        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_SEND_FAIL, DynamicAction.ACTION_EXCHANGE_SEND_FAIL);
        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_RECEIVE_SUCCESS, DynamicAction.ACTION_EXCHANGE_RECEIVE_SUCCESS);
        exchangeMap.put(DynamicAction.ACTION_EXCHANGE_RECEIVE_FAIL, DynamicAction.ACTION_EXCHANGE_RECEIVE_FAIL);

        // Exactly the two delete-auth keys already in exchangeMap, so a caller can single them out
        // before the broader exchange check.
        deleteExchangeMap.put(DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_ENTERPRISE_SPACE, DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_ENTERPRISE_SPACE);
        deleteExchangeMap.put(DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_PERSONAL_SPACE, DynamicAction.ACTION_EXCHANGE_DELETE_AUTH_PERSONAL_SPACE);

        // Three of the four send and receive results; exchange_receive_success is not put here.
        exchangeSpaceMap.put(DynamicAction.ACTION_EXCHANGE_SEND_SUCCESS, DynamicAction.ACTION_EXCHANGE_SEND_SUCCESS);
        exchangeSpaceMap.put(DynamicAction.ACTION_EXCHANGE_SEND_FAIL, DynamicAction.ACTION_EXCHANGE_SEND_FAIL);
        exchangeSpaceMap.put(DynamicAction.ACTION_EXCHANGE_RECEIVE_FAIL, DynamicAction.ACTION_EXCHANGE_RECEIVE_FAIL);

        // Last step of initialization; after this every table keeps its contents unless outside
        // code changes it.
        deleteGroupMap.put(DynamicAction.ACTION_GROUP_DELETE, DynamicAction.ACTION_GROUP_DELETE);
    }
}
