package com.zalsatec.sdklibrary.remote.api;

import com.zalsatec.baselibrary.model.ExtractFileInfo;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与网络服务器硬接口定义
 */

public interface IBoxNetServer {
    /**
     * check login authority
     *
     * @param user     用户名
     * @param password 密码
     * @return 登录信息
     */
    JSONObject boxAuth(final String user, final String password);

    JSONObject newboxAuth(int loginType, String user, String password, String ldapDomain, String verifyCode, boolean needCaptcha);

    JSONObject boxAuthPrivate(String url, String user, String password);

    JSONObject enterpriseAuth(String username, String password);

    /**
     * 修改密码
     */
    JSONObject passwordModify(String user, String passwd, String token);

    JSONObject boxLogout(String server);

    JSONObject getAccountInfo();

    JSONObject getRegInit();

    JSONObject getSpace();

    /**
     * Unlike the JSONObject methods, which declare no checked exceptions, this returns the raw
     * response and may throw IOException. HttpResponse never closes its stream, so whoever
     * receives it must close it.
     */
    HttpResponse requestSpace(String url) throws IOException;

    JSONObject accountGetsess();

    JSONObject syncDelta(FileEntity dir);

    JSONObject allsearch(FileEntity parent, String keyword, int sortType, boolean sortAsc);

    JSONObject allSearchPrivate(FileEntity parent, String keyword, boolean isOnline, int type, int pageIndex);

    /**
     * 获取私有云公钥
     */
    JSONObject GetPublicKeyRSA();

    /**
     * 私有云关键字搜索
     */
    JSONObject allsearchGoto(String someString);

    JSONObject oauthlogin();

    JSONObject getIsNotApplicatinLicen();

    JSONObject userTeamSeatch(String someString, String type);

    /**
     * 查看日志
     *
     * @param page     分页
     */
    JSONObject opLog(int category, int page, String startDate, String endDate, String keyword, int pageSize, String account, String excludeAccount);

    JSONObject batchLog(int category, int page, String startDate, int pageSize);

    JSONObject getRegion();

    JSONObject getListByResource(FileEntity parent);

    /**
     * 判断文件是否在审批的路径上
     *
     * @param parent 源目录
     */
    JSONObject approveIsExistPolicy(FileEntity parent);

    /**
     * 审批下载
     */
    JSONObject approveCreateDownloadTask(String repo, long[] items, String reason, String password);

    /**
     * 审批上传
     *
     * @param parent 源目录
     */
    JSONObject approveCreateUploadTask(FileEntity parent);

    /**
     * 审批删除
     */
    JSONObject approveCreateDeleteTask(String repo, long[] items, String reason);

    /**
     * 获取审批人
     *
     * @param type   任务类型
     */
    JSONObject approveGetUsers(long id, int type);

    /**
     * 获取审批任务信息
     *
     * @param id 审批id
     */
    JSONObject approveGetTaskInfo(int id);

    /**
     * 提交审批任务状态
     */
    JSONObject approveUpdateTaskCommit(long id, String status);

    /**
     * 删除文件
     */
    JSONObject deleteFiles(List<FileEntity> items, boolean recursive);

    JSONObject isCanDelete(List<FileEntity> items, String action);

    JSONObject createDir(FileEntity parent, String name, int conflict);

    JSONObject renameFile(boolean newver, String name, FileEntity item);

    JSONObject privateRenameFile(boolean newver, String name, String repoId, FileEntity item);

    JSONObject previewFiles(String sourceRepo, String sourcePath);

    JSONObject previewStat(String sourceRepo);

    JSONObject getWpsUrl(long fileId, String readonly);

    /**
     * Besides IOException, callers must handle RequestException and the two java.security
     * exceptions.
     */
    HttpResponse downloadFile(String url, long offset, long fileSize) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    HttpResponse retrieveRevision(String url) throws IOException;

    HttpResponse retrieveBlockHash(String url, Map<String, Object> params) throws IOException;

    HttpResponse uploadBlock(String url, Map<String, String> headers) throws IOException;

    HttpResponse commitUpload(String url, Map<String, Object> params, Map<String, String> headers) throws IOException;

    JSONObject deletePrivateFiles(List<FileEntity> item, boolean recursive);

    JSONObject moveFiles(List<FileEntity> items, FileEntity parent, boolean newName);

    JSONObject moveFiles(List<FileEntity> items, FileEntity parent, boolean newName, boolean recursive);

    JSONObject copyFiles(List<FileEntity> items, FileEntity parent, boolean newName);

    JSONObject copyFiles(List<FileEntity> items, FileEntity parent);

    JSONObject asyncQuery(String id);

    JSONObject retrieveMetadata(FileEntity item, int fields, int pagePark, int pageIndex, int sortType, String sortBy, String path, boolean sortAsc);

    JSONObject retrieveMetadata(String repo, String path, int fields, int pagePark, int pageIndex, int sortType, String sortBy, String fileName, boolean sortAsc);

    JSONObject retrieveMetadata(Favorite item);

    JSONObject retrieveMetadataPage(FileEntity item);

    JSONObject getImagePreviewRouter(FileEntity item, int width, int height);

    JSONObject previewArouter(FileEntity item, String previewType, String defaultEditorType, String langFlag, String clientType, String storeMode, String editorCode);

    JSONObject checkUserAuthable(String config, int flag, long inodeId);

    JSONObject downloadRouter(FileEntity item);

    JSONObject pkgRouter(FileEntity item);

    JSONObject packerRouter(String fileId, String versionId);

    JSONObject deliveryDownloadRouter(String fileId);

    JSONObject search(FileEntity parent, String keywords, int sort, int pageSize);

    JSONObject batchDelete(long userIdDeliveryId);

    JSONObject removeFromFavorites(long id);

    JSONObject getFavoriteGroupList();

    JSONObject createFavoriteGroup(String name);

    JSONObject updateFavoriteGroup(long id, String name);

    JSONObject deleteFavoriteGroup(long id);

    JSONObject addToFavoriteGroup(long gids, int isFile);

    JSONObject updateOnlineCollectionFile(Favorite item, String newName);

    JSONObject deleteOnLineCollectionFile(String serverPath);

    JSONObject getOnlineCollectionList(int isFile, int sortType, int sortBy);

    JSONObject getPrivilegeList(int sortType, int sortBy);

    JSONObject getPrivateCollectionList(int isFile, int sortType, int sortBy);

    JSONObject deletePrivateCollectionFile(List<Favorite> items);

    JSONObject onLineCollectionFile(FileEntity item, int flag);

    JSONObject onPrivateCollectionFile(FileEntity item, int flag, String repo);

    JSONObject onLineCollectionFiles(List<FileEntity> item);

    JSONObject creatLink(long id, long version);

    JSONObject updateLink(ShareLinkInfo link);

    JSONObject getLinkStatistics(String linkId);

    JSONObject openLink(String contentId);

    JSONObject onUserManaged(long[] grouIds);

    JSONObject onDeleteLink(String path);

    JSONObject onCancelLink(List<FileEntity> item);

    JSONObject onGetRedPoint();

    JSONObject onSendSms(String phone, int action);

    JSONObject onSendEmail(String email, int action);

    JSONObject onCheckCaptcha(String codeIdentify, String captcha, int codeType);

    JSONObject createCommentPrivate(String sourceRepo, String sourcePath, long matrixId, int rating, String text, String threadRepo, String threadPath, int threadId);

    JSONObject setCommentDataRead(CommentPrivate item);

    JSONObject getFileCommentsPrivate(String sourcePath, long matrixId, int pageIndex, int pageSize);

    JSONObject getReplyComments(long commentId, int pageIndex, int pageSize, long fileId);

    JSONObject onCleanCommentList();

    JSONObject getFileComments(long fileId, int pageIndex, int pageSize);

    JSONObject deleteComment(long commentId, long fileId);

    JSONObject deleteCommentPrivate(String sourceRepo, long matrixId, long commentId);

    JSONObject createComment(long parentId, String type, String reply, long commentId, String text);

    JSONObject onGetCommentList(int type, int pageIndex);

    JSONObject getDcList();

    JSONObject getDeliveryGet(FileEntity sourcePath);

    JSONObject getDeliveryInfo(String matrixId);

    JSONObject setNoticeDataRead(NoticeInfo dynamicDirId);

    JSONObject createFileByTemplate(String path, String repoId, String fileId, String template, String type, String dynamicDirId);

    JSONObject getTemplateFiles(int dynamicDirId);

    /**
     * This declares the same exceptions as downloadFile, so both can share one error path.
     */
    HttpResponse getFileLength(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    JSONObject onTFASms(String encryptedData);

    JSONObject qrcodeConfirm(String token, String scanType, String scanUserID);

    JSONObject qrcodeScanNotify(String token, String scanType);

    JSONObject pushCodeConfirm(String token, String scanType, String scanUserID);

    JSONObject getSecurityInfo(String securityType);

    JSONObject getLoginFrameShow(String ipAddr, String imei, String clientVersion, String userName);

    JSONObject getLoginFrameCaches(String transactionId, String siteId, String deviceId, String randomString);

    JSONObject checkMessage(String userAddr, String verifyCode, String clientID);

    JSONObject getEntLoginAddr(String userAddr);

    JSONObject registerDevice(String devID, String devToken, String thirdPartyId);

    JSONObject unRegisterDevice(String devID, String thirdPartyId);

    JSONObject sendLogSahara(String devID);

    JSONObject sentRegisterPush(String clientID, String regiserID, String digest);

    JSONObject recordTrans(String addressMail, String content, String verifyCode, String clientID, String clientType, String type);

    JSONObject recordBI(String event, String content, String clientID, String clientType);

    JSONObject messageUrl(String type);

    JSONObject sendMessage(String mobilePhone, String code);

    JSONObject offlineCheck(String devID, String thirdPartyId);

    JSONObject msgList(int page, int pagesize);

    JSONObject msgUnread();

    JSONObject setDynamicDataRead(DynamicInfo dynamic);

    JSONObject onCleanDynamicList();

    JSONObject onGetDynamicList(int page, int pagesize);

    JSONObject isDeviceRegistered(String devID, String thirdPartyId);

    JSONObject qrCodeLogin(long tenantID, String QRToken, boolean needUserConfirm, String DeviceInfo);

    JSONObject getDeliveryStatus(long dynamicDirId);

    JSONObject getFileExtractProgress(List<ExtractFileInfo> fileInfo, FileEntity targetPath, boolean newName, String encryptedOption);

    JSONObject getOldVersions(String path, long fileId);

    JSONObject getOldVersionsPrivate(String sourcePath, long matrixId, int pageIndex, int pageSize);

    JSONObject restoreOldVersion(String path, long fileId, String versionId);

    JSONObject getFileVersion(FileEntity item);

    JSONObject updateVersionMilestone(long fileId, String filePath, String versionName);

    JSONObject getUrlInfo(String previewID, int type, boolean pageCount, String pageRange);

    JSONObject getVideoState(String path);

    JSONObject checkVideoStatePrivate(FileEntity item);

    JSONObject checkVideoState(FileEntity item);

    JSONObject getConfigInfo(String engineType, String confType, String key);

    JSONObject getPkgMeta(String path, String key, long salt, String mode, String client, int hardview, int softview, String time, String sign, String clientType, String file_id);

    JSONObject onGetDomains();

    JSONObject getSplashCountdown();

    JSONObject sentMessage(String mobilePhone, String userId, String code);

    JSONObject systemGetWaterMark();

    /*获取后台可更改共享imPowerList等的用户(审核员)*/
    JSONObject listUsers(long sourceRepo, int action, String sourcePath, int creatorId, int clientId);

    JSONObject listUsersPrivate(long repoId, String path, int clientId, int pageSize);

    JSONObject getDeliveryHistory(long fileId, int offset, int limit);

    JSONObject getDeliveryHistory(long fileId, int offset, int limit, int filter);

    JSONObject getPreViewLimit(long devID, String thirdPartyId);

    JSONObject searchContacts(String folder, int offset, int limit, String q, boolean ast);

    JSONObject collectBehavior(JSONArray userId);

    JSONObject getDirInfo(FileEntity fileDbId);

    JSONObject getDeliveryManagementRule(int status, long userId);

    JSONObject getSecurityOpen(String userId, String outerEmail);

    JSONObject batchCreate(FileEntity dir, List<ImPowerInfo> imPowerList, List<ImPowerInfo> users);

    JSONObject checkRegistParam(String phone, String passwd, String email);

    JSONObject sentUnregisterPush(String visitorId, String cid);

    JSONObject getNotice(int offset, int limit, String title);

    JSONObject onSetComment(int commentId);

    JSONObject letNoticeViewed(int commentId);

    JSONObject getForceNotice();

    JSONObject previewTemplateFile(String sourceRepo, String sourcePath, String keeptime);

    JSONObject getConfig(long time);

    JSONObject createLink(ShareLinkInfo itemType);

    JSONObject createLink(PrivateShareLinkInfo item);

    JSONObject getAccessPeopleNum(List<ShareLinkInfo> links);

    JSONObject onDelivertDelete(List<String> strings);

    JSONObject checkBeginPlayBoxParam(String id, String userID, String appName, String videoType, String sslFlag, String headDomain);

    JSONObject getRecentList();

    JSONObject getRecentImageList(long fileId, int offset, int limit);

    JSONObject addItemToRecentList(int ver, long[] pos, String clientID, String repo, String path, String permission, String is_preview_url);

    JSONObject deleteItemFromRecentList(long[] repoOrFileId);

    JSONObject onDeliveryGetCreatePrecondition(long fileId, boolean newName);

    JSONObject getFunctions();

    JSONObject getUserAbility();

    JSONObject getUserInitInfo();

    JSONObject expandedMenus(long fileId, String path, String type, int flag);

    JSONObject getExtractPreview(String extractID, long creatorId, long devID, String extractPath, String clientID, String repoId, String realPath, long fileId);

    JSONObject extractToCloud(String previewID, String previewKey, String encryptedKey, long dstFileId, String dstFilePath, long tenantID, long inodeID, String resourceID);

    JSONObject extractToLocal(String previewID, long size, long[] mtime, String previewKey, String encryptedKey, long dstFileId, String dstFilePath, String encryptedFlag);

    JSONObject QryUpgrade(String version, String platform, String addressMail, String product, String id);

    JSONObject getExtraMetadata(String token);

    JSONObject getExtraMetadata(String path, List<Long> item_ids);

    JSONObject isApproval(String repoID, long[] inodeIDs, int action );

    JSONObject isThirdApprove(String ad_ln, String ad_fn);

    JSONObject createShare(String path, String repoID, String thumb, FileEntity fileEntity);

    JSONObject exchangeLaunch(String taskID, String localPort, String category, String productVersion, String jsonString);

    JSONObject exchangeLaunchBatch(Map<String, Object> params);

    JSONObject exchangeTimerSet(String taskId, String taskStartTime, String taskEndTime);

    JSONObject exchangeTimerCancel(String taskId, String taskStartTime, String taskEndTime);

    JSONObject getExchangeTasks(Map<String, Object> params);

    JSONObject getExchangeContent(Map<String, Object> params);

    JSONObject batchDeleteExchangeTasks(Map<String, Object> params);

    JSONObject getExchangeReceiveRules(Map<String, Object> params);

    JSONObject exchangeDetail(int page, String module);

    JSONObject retrySendExchangeTask(Map<String, Object> params);

    JSONObject getTaskState(String id);
}
