package com.zalsatec.exchangemodule.model;

/**
 * 交换常量集
 */
public class ExchangeConstants {

    // 交换记录类型 发送
    public static final String EXCHANGE_RECORD_TYPE_SEND = "send";
    // 交换记录类型 接收
    public static final String EXCHANGE_RECORD_TYPE_RECEIVE = "receive";

    // 交换记录发送状态 安全扫描
    public static final int EXCHANGE_SEND_STATUS_SECURITY_SCAN = 0;
    // 交换记录发送状态 待审批
    public static final int EXCHANGE_SEND_STATUS_FOR_APPROVAL = 1;
    // 交换记录发送状态 待发送
    public static final int EXCHANGE_SEND_STATUS_BE_SEND = 2;
    // 交换记录发送状态 发送成功
    public static final int EXCHANGE_SEND_STATUS_SEND_SUCCESSFULLY = 3;
    // 交换记录发送状态 发送失败
    public static final int EXCHANGE_SEND_STATUS_SEND_FAILED = 4;
    // 交换记录发送状态 发送禁止
    public static final int EXCHANGE_SEND_STATUS_SEND_PROHIBITED = 5;
    // 交换记录发送状态 发送中
    public static final int EXCHANGE_SEND_STATUS_SENDING = 6;

    // 交换记录接收状态 被提取
    public static final int EXCHANGE_RECEIVE_STATUS_BE_EXTRACTED = 0;
    // 交换记录接收状态 转存失败
    public static final int EXCHANGE_RECEIVE_STATUS_TRANSFER_FAILED = 1;
    // 交换记录接收状态 转存成功
    public static final int EXCHANGE_RECEIVE_STATUS_TRANSFER_SUCCESSFULLY = 2;
    // 交换记录接收状态 转存中
    public static final int EXCHANGE_RECEIVE_STATUS_TRANSFERRING = 3;
    // 交换记录接收状态 任务异常
    public static final int EXCHANGE_RECEIVE_STATUS_TASK_ABNORMAL = 4;

    // 交换记录发送其他状态 含有敏感信息
    public static final int EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION = 1;
    // 交换记录发送其他状态 含有病毒
    public static final int EXCHANGE_SEND_ELSE_STATUS_CONTAINS_VIRUS = 2;
    // 交换记录发送其他状态 审批拒绝
    public static final int EXCHANGE_SEND_ELSE_STATUS_APPROVE_REFUSED = 3;
    // 交换记录发送其他状态 服务器连接失败
    public static final int EXCHANGE_SEND_ELSE_STATUS_SERVER_CONNECTION_FAILED = 4;
    // 交换记录发送其他状态 敏感信息扫描失败
    public static final int EXCHANGE_SEND_ELSE_STATUS_SENSITIVE_INFORMATION_SCANNING_FAILED = 5;
    // 交换记录发送其他状态 病毒扫描失败
    public static final int EXCHANGE_SEND_ELSE_STATUS_VIRUS_SCANNING_FAILED = 6;
    // 交换记录发送其他状态 无匹配发送规则
    public static final int EXCHANGE_SEND_ELSE_STATUS_RULES_NOT_FOUND = 7;
    // 交换记录发送其他状态 审批已过期
    public static final int EXCHANGE_SEND_ELSE_STATUS_APPROVE_EXPIRED = 8;
    // 交换记录发送其他状态 通道不存在
    public static final int EXCHANGE_SEND_ELSE_STATUS_CHANNEL_NOT_FOUND = 9;
    // 交换记录发送其他状态 下载无权限
    public static final int EXCHANGE_SEND_ELSE_STATUS_DOWNLOAD_NO_PERMISSION = 10;
    // 交换记录发送其他状态 文件类型禁止
    public static final int EXCHANGE_SEND_ELSE_STATUS_FILE_TYPE_NOT_ALLOW = 11;
    // 交换记录发送其他状态 大小超限制
    public static final int EXCHANGE_SEND_ELSE_STATUS_TOO_LARGE = 12;
    // 交换记录发送其他状态 数量超限制
    public static final int EXCHANGE_SEND_ELSE_STATUS_TOO_MUCH = 13;
    // 交换记录发送其他状态 其他
    public static final int EXCHANGE_SEND_ELSE_STATUS_ELSE = 14;
    // 交换记录发送其他状态 存在敏感信息待审批
    public static final int EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION_NEED_APPROVE = 15;
    // 交换记录发送其他状态 审批拒绝且含有敏感信息
    public static final int EXCHANGE_SEND_ELSE_STATUS_CONTAINS_SENSITIVE_INFORMATION_APPROVE_REFUSED = 16;
    // 交换记录发送其他状态 需要进行审批
    public static final int EXCHANGE_SEND_ELSE_STATUS_EXCHANGE_NEED_APPROVE = 17;

    // 交换记录接收其他状态 用户不匹配
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_USER_NOT_MATCHED = 2;
    // 交换记录接收其他状态 用户异常
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_USER_ABNORMAL = 3;
    // 交换记录接收其他状态 路径不存在
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_PATH_NOT_FOUND = 4;
    // 交换记录接收其他状态 无权限
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_NO_PERMISSION = 5;
    // 交换记录接收其他状态 空间不足
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_NO_SPACE = 6;
    // 交换记录接收其他状态 上传需审批
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_CONTAINS_UPLOAD_APPROVE = 7;
    // 交换记录接收其他状态 名称冲突
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_NAME_CONFLICT = 8;
    // 交换记录接收其他状态 格式不允许
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_FORMAT_NOT_ALLOWED = 9;
    // 交换记录接收其他状态 其他
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_ELSE = 10;

    // 交换记录接收其他状态 无匹配规则
    public static final int EXCHANGE_RECEIVE_ELSE_STATUS_RULES_NOT_FOUND = 1;

    // 交换接收路径类型 接收
    public static final int EXCHANGE_RECEIVE_PATH_TYPE_RECEIVE = 1;
    // 交换接收路径类型 自定义
    public static final int EXCHANGE_RECEIVE_PATH_TYPE_CUSTOM = 1;
    // 交换接收路径类型 外发
    public static final int EXCHANGE_RECEIVE_PATH_TYPE_WAIFA = 0;
    // 交换接收路径类型 默认
    public static final int EXCHANGE_RECEIVE_PATH_TYPE_DEFAULT = 0;

    // 交换查询条件 内容
    public static final int EXCHANGE_SEARCH_TYPE_CONTENT = 1;
    // 交换查询条件 路径
    public static final int EXCHANGE_SEARCH_TYPE_PATH = 2;
    // 交换查询条件 序列号
    public static final int EXCHANGE_SEARCH_TYPE_SERIAL_NUMBER = 3;
    // 交换查询 全部
    public static final int EXCHANGE_STATUS_All = -1;

    // 交换 发送模式
    // 定时发送
    public static final int EXCHANGE_MODE_TIMER = 0;

    // 交换 手动发送
    public static final int EXCHANGE_MODE_MANUAL = 1;

    // 定时发送时间格式 周期模式
    public static final int EXCHANGE_CYCLE_TYPE_HOUR_TIME = 1;
    // 定时发送时间格式 定时模式
    public static final int EXCHANGE_CYCLE_TYPE_AT_CLOCK = 0;

    // 审批 不需要审批
    public static final int EXCHANGE_APPROVE_NO = 0;
    // 审批 需要审批
    public static final int EXCHANGE_APPROVE_NEED = 1;

    // 交换文件限制类型 禁止
    public static final int EXCHANGE_FILE_LIMIT_TYPE_PROHIBIT = 0;

    // 交换文件限制类型 允许
    public static final int EXCHANGE_FILE_LIMIT_TYPE_ALLOW = 1;

    // 交换取件人生效范围 企业
    public static final int EXCHANGE_NAMESPACE_TYPE_ENT = 0;

    // 交换取件人生效范围 个人
    public static final int EXCHANGE_NAMESPACE_TYPE_SEL = 1;

    // 账号接收规则类型
    public static final int EXCHANGE_MODE_ACCOUNT = 1;
    // 个人接收规则类型
    public static final int EXCHANGE_MODE_YOURSELF = 0;
}
