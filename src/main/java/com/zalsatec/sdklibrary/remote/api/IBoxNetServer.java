/*
 * Declares the calls to the remote server, one method per server operation. Most methods return
 * the server's answer as a JSONObject and declare no checked exception, so callers cannot learn of
 * a failure through a checked exception. The methods that return HttpResponse expose the raw code,
 * stream and headers, and each declares IOException. downloadFile and getFileLength also declare
 * key-management, algorithm and RequestException failures. Several operations come as overloads
 * that differ only in their extra parameters.
 */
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

    /**
     * A separate login entry from boxAuth. It takes an int login type and a login key instead of a
     * user name, plus captcha, uuid and an autoLogin flag.
     */
    JSONObject newboxAuth(int loginType, String loginKey, String password, String captcha, String uuid, boolean autoLogin);

    /**
     * Private-cloud login variant, keyed by userSlug and a timesid string instead of a user name.
     */
    JSONObject boxAuthPrivate(String userSlug, String password, String timesid);

    JSONObject enterpriseAuth(String username, String password);

    /**
     * 修改密码
     */
    JSONObject passwordModify(String token, String oldPassword, String password);

    /**
     * Takes only userSlug; the interface passes no token, so any session details must come from
     * the implementation.
     */
    JSONObject boxLogout(String userSlug);

    JSONObject getAccountInfo();

    JSONObject getRegInit();

    JSONObject getSpace();

    /**
     * Unlike getSpace, returns the raw HttpResponse for a given URL, so the caller reads the code
     * and body through getResponseCode and getHttpInputStream. Transport failures surface as
     * IOException.
     */
    HttpResponse requestSpace(String url) throws IOException;

    JSONObject accountGetsess();

    JSONObject syncDelta(FileEntity dir);

    /**
     * Pages by a single offset and has a withFts flag, while allSearchPrivate pages by nextIndex
     * and limit and has a withContent flag.
     */
    JSONObject allsearch(FileEntity fileEntity, String keyword, int offset, boolean withFts);

    JSONObject allSearchPrivate(FileEntity fileEntity, String keyword, boolean withContent, int nextIndex, int limit);

    /**
     * 获取私有云公钥
     */
    JSONObject GetPublicKeyRSA();

    /**
     * 私有云关键字搜索
     */
    JSONObject allsearchGoto(String url);

    JSONObject oauthlogin();

    JSONObject getIsNotApplicatinLicen();

    JSONObject userTeamSeatch(String keyword, String type);

    /**
     * 查看日志
     */
    JSONObject opLog(int category, int action, String entityStr1, String entityStr2, String unused, int pathType, String neid, String nsid);

    /**
     * Single-entity form of logging next to opLog: one entity string and no neid or nsid.
     */
    JSONObject batchLog(int category, int action, String entityStr, int pathType);

    JSONObject getRegion();

    JSONObject getListByResource(FileEntity fileEntity);

    /**
     * 判断文件是否在审批的路径上
     *
     * @param parent 源目录
     */
    JSONObject approveIsExistPolicy(FileEntity parent);

    /**
     * 审批下载
     */
    JSONObject approveCreateDownloadTask(String nsid, long[] neids, String reason, String revision);

    /**
     * 审批上传
     *
     * @param parent 源目录
     */
    JSONObject approveCreateUploadTask(FileEntity parent);

    /**
     * 审批删除
     */
    JSONObject approveCreateDeleteTask(String nsid, long[] neids, String reason);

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
    JSONObject approveUpdateTaskCommit(long id, String applyDesc);

    /**
     * 删除文件
     */
    JSONObject deleteFiles(List<FileEntity> items, boolean ignoreShare);

    /**
     * Takes the list of items together with an nsid, while deleteFiles takes an ignoreShare flag
     * instead.
     */
    JSONObject isCanDelete(List<FileEntity> items, String nsid);

    /**
     * dcId is passed as an int alongside the parent entity and the new name.
     */
    JSONObject createDir(FileEntity parent, String name, int dcId);

    JSONObject renameFile(boolean ignoreShare, String name, FileEntity item);

    /**
     * Takes explicit from and to paths, while renameFile takes only the new name.
     */
    JSONObject privateRenameFile(boolean ignoreShare, String fromPath, String toPath, FileEntity item);

    JSONObject previewFiles(String url, String previewType);

    JSONObject previewStat(String url);

    JSONObject getWpsUrl(long neid, String thirdPartyUid);

    /**
     * Returns a raw HttpResponse for a byte range described by offset and fileSize. Callers must
     * handle each of the four declared checked exceptions, or a common supertype.
     */
    HttpResponse downloadFile(String url, long offset, long fileSize) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    /**
     * Returns a raw response for the given URL and declares only IOException.
     */
    HttpResponse retrieveRevision(String url) throws IOException;

    /**
     * Request parameters go in a Map of String to Object; the interface fixes no keys.
     */
    HttpResponse retrieveBlockHash(String url, Map<String, Object> params) throws IOException;

    /**
     * Takes only a URL and a String-to-String header map. How the block body is supplied is left
     * to the implementation, since no body parameter is declared.
     */
    HttpResponse uploadBlock(String url, Map<String, String> headers) throws IOException;

    /**
     * Takes both a parameter map and a header map; IOException reports transport failures.
     */
    HttpResponse commitUpload(String url, Map<String, Object> params, Map<String, String> headers) throws IOException;

    JSONObject deletePrivateFiles(List<FileEntity> list, boolean ignoreShare);

    /**
     * Overload without autoRename, next to the four-argument form.
     */
    JSONObject moveFiles(List<FileEntity> items, FileEntity parent, boolean ignoreShare);

    /**
     * Overload that adds the autoRename flag.
     */
    JSONObject moveFiles(List<FileEntity> items, FileEntity parent, boolean ignoreShare, boolean autoRename);

    /**
     * Overload that adds the autoRename flag to the two-argument form.
     */
    JSONObject copyFiles(List<FileEntity> items, FileEntity parent, boolean autoRename);

    JSONObject copyFiles(List<FileEntity> items, FileEntity parent);

    /**
     * Takes a task id string; getTaskState also takes a single task id.
     */
    JSONObject asyncQuery(String taskId);

    /**
     * Takes both offset/limit and pageNum/pageSize paging arguments, plus sort, orderBy and a
     * dirOnly flag.
     */
    JSONObject retrieveMetadata(FileEntity item, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly);

    /**
     * Same paging and sorting arguments as the entity overload, but addressed by a path string and
     * a pathType string.
     */
    JSONObject retrieveMetadata(String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly);

    /**
     * Overload keyed by a Favorite instead of a FileEntity, with no paging arguments.
     */
    JSONObject retrieveMetadata(Favorite item);

    JSONObject retrieveMetadataPage(FileEntity item);

    JSONObject getImagePreviewRouter(FileEntity item, int width, int height);

    /**
     * Takes the entity and also separate neid, nsid and rev strings, a parameter named unused, and
     * wopiSrc.
     */
    JSONObject previewArouter(FileEntity fileEntity, String openType, String neid, String nsid, String rev, String unused, String wopiSrc);

    JSONObject checkUserAuthable(String nsid, int pushId, long neid);

    JSONObject downloadRouter(FileEntity item);

    JSONObject pkgRouter(FileEntity item);

    JSONObject packerRouter(String json, String path);

    JSONObject deliveryDownloadRouter(String url);

    /**
     * Pages by offset and limit within the given parent entity.
     */
    JSONObject search(FileEntity parent, String keywords, int offset, int limit);

    JSONObject batchDelete(long neid);

    JSONObject removeFromFavorites(long neid);

    JSONObject getFavoriteGroupList();

    JSONObject createFavoriteGroup(String name);

    JSONObject updateFavoriteGroup(long id, String name);

    JSONObject deleteFavoriteGroup(long id);

    JSONObject addToFavoriteGroup(long neid, int favoriteId);

    JSONObject updateOnlineCollectionFile(Favorite item, String snapshot);

    JSONObject deleteOnLineCollectionFile(String ids);

    JSONObject getOnlineCollectionList(int offset, int limit, int favoriteId);

    JSONObject getPrivilegeList(int offset, int limit);

    JSONObject getPrivateCollectionList(int type, int page, int count);

    JSONObject deletePrivateCollectionFile(List<Favorite> items);

    JSONObject onLineCollectionFile(FileEntity item, int type);

    JSONObject onPrivateCollectionFile(FileEntity item, int type, String snapshot);

    JSONObject onLineCollectionFiles(List<FileEntity> list);

    /**
     * Takes neid and nsid as longs, while createLink takes ShareLinkInfo or PrivateShareLinkInfo
     * objects.
     */
    JSONObject creatLink(long neid, long nsid);

    JSONObject updateLink(ShareLinkInfo link);

    JSONObject getLinkStatistics(String bindId);

    JSONObject openLink(String code);

    /**
     * Takes several neids as a long array.
     */
    JSONObject onUserManaged(long[] neids);

    JSONObject onDeleteLink(String code);

    JSONObject onCancelLink(List<FileEntity> list);

    JSONObject onGetRedPoint();

    JSONObject onSendSms(String phone, int action);

    JSONObject onSendEmail(String email, int action);

    JSONObject onCheckCaptcha(String checkKey, String captcha, int codeType);

    /**
     * Declares a private-cloud comment with nsid, pathType and neid, commType, icon, recipients,
     * text and an int id.
     */
    JSONObject createCommentPrivate(String nsid, String pathType, long neid, int commType, String commIcon, String commTos, String words, int id);

    JSONObject setCommentDataRead(CommentPrivate item);

    /**
     * Pages by numEachPage and pageNum, while getFileComments pages by limit and page.
     */
    JSONObject getFileCommentsPrivate(String nsid, long neid, int numEachPage, int pageNum);

    JSONObject getReplyComments(long neid, int limit, int page, long commentId);

    JSONObject onCleanCommentList();

    JSONObject getFileComments(long neid, int limit, int page);

    JSONObject deleteComment(long neid, long commentId);

    JSONObject deleteCommentPrivate(String nsid, long neid, long id);

    JSONObject createComment(long neid, String content, String atList, long replyId, String replyName);

    JSONObject onGetCommentList(int pageNum, int numEachPage);

    JSONObject getDcList();

    JSONObject getDeliveryGet(FileEntity fileEntity);

    JSONObject getDeliveryInfo(String deliveryCode);

    JSONObject setNoticeDataRead(NoticeInfo noticeInfo);

    JSONObject createFileByTemplate(String accountId, String userId, String templateId, String folderNeid, String filePath, String regionId);

    JSONObject getTemplateFiles(int regionId);

    /**
     * Declares the same four checked exceptions as downloadFile and returns a raw HttpResponse.
     */
    HttpResponse getFileLength(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    JSONObject onTFASms(String verifyCode);

    JSONObject qrcodeConfirm(String sid, String challenge, String option);

    JSONObject qrcodeScanNotify(String sid, String challenge);

    JSONObject pushCodeConfirm(String sid, String challenge, String option);

    JSONObject getSecurityInfo(String deliveryCode);

    JSONObject getLoginFrameShow(String sys, String feature, String language, String resolution);

    JSONObject getLoginFrameCaches(String sys, String feature, String language, String resolution);

    JSONObject checkMessage(String userSlug, String token, String captcha);

    JSONObject getEntLoginAddr(String entCode);

    JSONObject registerDevice(String deviceId, String uid, String token);

    JSONObject unRegisterDevice(String deviceId, String uid);

    JSONObject sendLogSahara(String data);

    JSONObject sentRegisterPush(String uid, String clientType, String imei);

    JSONObject recordTrans(String state, String path, String size, String speed, String errorState, String errorCode);

    JSONObject recordBI(String category, String action, String content, String resolution);

    JSONObject messageUrl(String url);

    JSONObject sendMessage(String userSlug, String token);

    JSONObject offlineCheck(String deviceId, String sessionId);

    JSONObject msgList(int limit, int offset);

    JSONObject msgUnread();

    JSONObject setDynamicDataRead(DynamicInfo dynamic);

    JSONObject onCleanDynamicList();

    JSONObject onGetDynamicList(int pageNum, int pageSize);

    JSONObject isDeviceRegistered(String deviceId, String uid);

    JSONObject qrCodeLogin(long id, String code, boolean client, String clientType);

    JSONObject getDeliveryStatus(long neid);

    /**
     * Takes the selected entries as a list, the archive entity, an isDownload flag and a password.
     */
    JSONObject getFileExtractProgress(List<ExtractFileInfo> selectedModels, FileEntity fileEntity, boolean isDownload, String password);

    JSONObject getOldVersions(String path, long neid);

    /**
     * Private-cloud variant that adds pageNum and numEachPage paging to the path and neid of
     * getOldVersions.
     */
    JSONObject getOldVersionsPrivate(String path, long neid, int pageNum, int numEachPage);

    JSONObject restoreOldVersion(String path, long neid, String rev);

    JSONObject getFileVersion(FileEntity item);

    JSONObject updateVersionMilestone(long neid, String rev, String milestoneDesc);

    JSONObject getUrlInfo(String url, int offset, boolean withChild, String password);

    JSONObject getVideoState(String url);

    JSONObject checkVideoStatePrivate(FileEntity item);

    JSONObject checkVideoState(FileEntity item);

    JSONObject getConfigInfo(String configType, String configId, String name);

    /**
     * Takes prefixNeid, nsid and neid together with sort, orderBy, limit, offset, password,
     * pathType, dirPath and taskId.
     */
    JSONObject getPkgMeta(String prefixNeid, String nsid, long neid, String sort, String orderBy, int limit, int offset, String password, String pathType, String dirPath, String taskId);

    JSONObject onGetDomains();

    JSONObject getSplashCountdown();

    JSONObject sentMessage(String mobile, String smsToken, String captcha);

    JSONObject systemGetWaterMark();

    /*获取后台可更改共享imPowerList等的用户(审核员)*/
    JSONObject listUsers(long neid, int type, String query, int limit, int page);

    JSONObject listUsersPrivate(long neid, String nsid, int limit, int offset);

    /**
     * Overload without a type argument, next to the four-argument form.
     */
    JSONObject getDeliveryHistory(long neid, int offset, int limit);

    /**
     * Overload that adds an int type.
     */
    JSONObject getDeliveryHistory(long neid, int offset, int limit, int type);

    JSONObject getPreViewLimit(long neid, String nsid);

    JSONObject searchContacts(String keyword, int numEachPage, int pageNum, String type, boolean filterMaster);

    /**
     * The only method here that takes a JSONArray.
     */
    JSONObject collectBehavior(JSONArray featureInfo);

    JSONObject getDirInfo(FileEntity fileEntity);

    JSONObject getDeliveryManagementRule(int security, long neid);

    JSONObject getSecurityOpen(String accountId, String uid);

    /**
     * Takes separate add and delete lists of ImPowerInfo for one directory.
     */
    JSONObject batchCreate(FileEntity dir, List<ImPowerInfo> addList, List<ImPowerInfo> deleteList);

    JSONObject checkRegistParam(String email, String mobile, String captcha);

    JSONObject sentUnregisterPush(String uid, String imei);

    JSONObject getNotice(int limit, int offset, String sort);

    JSONObject onSetComment(int id);

    JSONObject letNoticeViewed(int noticeId);

    JSONObject getForceNotice();

    JSONObject previewTemplateFile(String accountId, String userId, String templateId);

    JSONObject getConfig(long time);

    /**
     * Overloaded with the PrivateShareLinkInfo form; the declared type of the argument decides
     * which overload the compiler picks.
     */
    JSONObject createLink(ShareLinkInfo shareLinkInfo);

    JSONObject createLink(PrivateShareLinkInfo item);

    JSONObject getAccessPeopleNum(List<ShareLinkInfo> links);

    JSONObject onDelivertDelete(List<String> list);

    JSONObject checkBeginPlayBoxParam(String email, String mobile, String captcha, String password, String userName, String company);

    JSONObject getRecentList();

    JSONObject getRecentImageList(long id, int offset, int limit);

    /**
     * Adds several neids at once as a long array, with delivery fields passed as strings.
     */
    JSONObject addItemToRecentList(int fileType, long[] neids, String nsid, String prefixNeid, String fromUid, String deliveryUrl, String deliveryDescription);

    /**
     * Removes entries by a long array of ids.
     */
    JSONObject deleteItemFromRecentList(long[] ids);

    JSONObject onDeliveryGetCreatePrecondition(long neid, boolean isCreate);

    JSONObject getFunctions();

    JSONObject getUserAbility();

    JSONObject getUserInitInfo();

    JSONObject expandedMenus(long neid, String nsid, String path, int type);

    JSONObject getExtractPreview(String prefixNeid, long pkgId, long entryId, String password, String taskId, String pathType, String nsid, long neid);

    /**
     * Takes a parameter named unused, typed long, alongside the pkgId and taskId.
     */
    JSONObject extractToCloud(String paths, String pathType, String password, long neid, String nsid, long unused, long pkgId, String taskId);

    /**
     * Takes the entry ids to extract as a long array.
     */
    JSONObject extractToLocal(String prefixNeid, long pkgId, long[] entryIds, String password, String taskId, long neid, String nsid, String pathType);

    JSONObject QryUpgrade(String neid, String nsid, String accountId, String folderId, String pathType);

    /**
     * Overload that takes neids as one String, while the other form takes an nsid and a List of
     * Long.
     */
    JSONObject getExtraMetadata(String neids);

    JSONObject getExtraMetadata(String nsid, List<Long> neids);

    /**
     * Takes neids as a long array within one nsid; the action is an int code.
     */
    JSONObject isApproval(String nsid, long[] neids, int actionType );

    JSONObject isThirdApprove(String accountId, String uid);

    JSONObject createShare(String mode, String password, String expiration, FileEntity fileEntity);

    JSONObject exchangeLaunch(String sendId, String neid, String nsid, String receiver, String approveDesc);

    /**
     * Request values go in a Map of String to Object; the interface fixes no keys, so the
     * implementation decides which keys it reads.
     */
    JSONObject exchangeLaunchBatch(Map<String, Object> params);

    JSONObject exchangeTimerSet(String sendId, String neid, String nsid);

    JSONObject exchangeTimerCancel(String sendId, String neid, String nsid);

    /**
     * Also driven by a free-form parameter map, like the other Map-based exchange calls.
     */
    JSONObject getExchangeTasks(Map<String, Object> params);

    JSONObject getExchangeContent(Map<String, Object> params);

    JSONObject batchDeleteExchangeTasks(Map<String, Object> params);

    JSONObject getExchangeReceiveRules(Map<String, Object> params);

    /**
     * Addressed by an int recordId and a serial number string instead of a parameter map.
     */
    JSONObject exchangeDetail(int recordId, String serialNumber);

    JSONObject retrySendExchangeTask(Map<String, Object> params);

    /**
     * Takes a task id string, as asyncQuery does.
     */
    JSONObject getTaskState(String taskId);
}
