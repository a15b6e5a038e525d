/*
 * Declares the calls a remote client must offer. Each takes plain Java values, model objects such
 * as FileEntity, or parameter maps, and returns the server's reply. Every method except
 * downloadFile and getFileLength returns an org.json JSONObject, so callers read fields out of
 * that object themselves instead of getting typed results. The interface holds no state and fixes
 * no call order. neid and nsid arguments have different Java types from method to method, so
 * callers must convert to the type each signature expects.
 */
package com.zalsatec.sdklibrary.remote.api;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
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

public interface RemoteApi {
    JSONObject GetPublicKeyRSA();

    /**
     * The fully qualified org.json.JSONObject here and elsewhere is the same class as the imported
     * JSONObject, so these methods return exactly the same type as the rest.
     */
    org.json.JSONObject accountGetsess();

    /**
     * The offset is an int and withFts a boolean; allSearchPrivate takes a different shape, with
     * withContent before an int nextIndex and an int limit.
     */
    JSONObject allsearch(FileEntity fileEntity, String keyword, int offset, boolean withFts);

    JSONObject allsearchGoto(String url);

    JSONObject boxAuthPrivate(String account, String password, String timesid);

    JSONObject boxLogout(String userSlug);

    JSONObject checkMessage(String account, String token, String captcha);

    /**
     * nsid is a String, pushId an int and neid a long here, so values kept in another primitive
     * type need explicit conversion at the call site.
     */
    JSONObject checkUserAuthable(String nsid, int pushId, long neid);

    JSONObject checkVideoState(FileEntity fileEntity);

    JSONObject checkVideoStatePrivate(FileEntity fileEntity);

    JSONObject clearAllMark(String accountId, String uid, String info);

    JSONObject clearMark(String accountId, String uid, String ids);

    /**
     * This is the only method taking an org.json type as an argument; getSpecialFile and
     * packerRouter take their json parameters as plain Strings.
     */
    JSONObject collectBehavior(JSONArray featureInfo);

    JSONObject copyFiles(List<FileEntity> files, FileEntity target);

    JSONObject copyFiles(List<FileEntity> files, FileEntity target, boolean autoRename);

    /**
     * Unlike most methods, nsid is a long here rather than a String, so a String nsid must be
     * parsed before this call.
     */
    JSONObject creatLink(long neid, long nsid);

    JSONObject createComment(long neid, String content, String atList, long replyId, String replyUser);

    /**
     * commIcon, commTos and words are all Strings, as are nsid and pathType, so the compiler will
     * not catch two of them passed in swapped order.
     */
    JSONObject createCommentPrivate(String nsid, String pathType, long neid, int commType, String commIcon, String commTos, String words, int id);

    JSONObject createDir(FileEntity parent, String name, int dcId);

    JSONObject createFileByTemplate(String accountId, String userId, String templateId, String folderNeid, String filePath, String regionId);

    JSONObject createLink(PrivateShareLinkInfo privateShareLinkInfo);

    /**
     * Overloaded with the PrivateShareLinkInfo form; a bare null argument matches both and fails
     * to compile, so a null must be cast to pick one.
     */
    JSONObject createLink(ShareLinkInfo shareLinkInfo);

    JSONObject deleteComment(long neid, long commentId);

    JSONObject deleteCommentPrivate(String nsid, long neid, long id);

    JSONObject deleteFiles(List<FileEntity> files, boolean ignoreShare);

    /**
     * Compared with deleteFiles this adds ignoreSpecial after ignoreShare; both are booleans, so
     * their order must be kept by hand.
     */
    JSONObject deletePrivateFiles(List<FileEntity> files, boolean ignoreShare, boolean ignoreSpecial);

    /**
     * Only this call and getFileLength return HttpResponse2 instead of JSON, and only these two
     * declare checked exceptions. Every caller must catch or rethrow IOException, the two security
     * exceptions and RequestException. start and end are long, so byte positions beyond the
     * int range can be expressed.
     */
    HttpResponse2 downloadFile(String url, long start, long end) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    org.json.JSONObject downloadRouter(FileEntity fileEntity);

    JSONObject enterpriseAuth(String account, String password);

    /**
     * The long named unused sits between nsid and pkgId and still needs a value; since neid,
     * unused and pkgId are all longs, an argument shifted by one place compiles without error.
     */
    JSONObject extractToCloud(String paths, String pathType, String password, long neid, String nsid, long unused, long pkgId, String taskId);

    JSONObject extractToLocal(String prefixNeid, long pkgId, long[] entryIds, String password, String taskId, long neid, String nsid, String pathType);

    JSONObject getAccountInfo();

    JSONObject getConfigInfo(String configType, String configId, String name);

    JSONObject getDirInfo(FileEntity fileEntity);

    JSONObject getEntLoginAddr(String entCode);

    JSONObject getExtractPreview(String prefixNeid, long pkgId, long entryId, String password, String taskId, String pathType, String nsid, long neid);

    /**
     * getExtraMetadata has a neids-only form and a form that also takes a List of inode values.
     * That list holds boxed Long values rather than a primitive array.
     */
    JSONObject getExtraMetadata(String neids);

    JSONObject getExtraMetadata(String unused, List<Long> list);

    JSONObject getFileComments(long neid, int limit, int page);

    /**
     * Paging order differs across methods: getFileComments takes limit then page, while this takes
     * numEachPage then pageNum. All are ints, so a reversed pair compiles and asks for a different
     * page.
     */
    JSONObject getFileCommentsPrivate(String nsid, long neid, int numEachPage, int pageNum);

    /**
     * Takes only a URL and no byte range, yet returns the same HttpResponse2 type as downloadFile,
     * so both responses are handled the same way.
     */
    HttpResponse2 getFileLength(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    JSONObject getFileVersion(FileEntity fileEntity);

    JSONObject getForceNotice();

    JSONObject getFunctions();

    JSONObject getIsNotApplicatinLicen();

    JSONObject getLinkStatistics(String bindId);

    JSONObject getListByResource(FileEntity fileEntity);

    JSONObject getLoginFrameCaches(String sys, String feature, String language, String resolution);

    JSONObject getNotice(int limit, int offset, String sort);

    JSONObject getOldVersions(String path, long neid);

    JSONObject getOldVersionsPrivate(String path, long neid, int pageNum, int numEachPage);

    /**
     * Eleven positional parameters, eight of them Strings (prefixNeid, nsid, sort, orderBy,
     * password, pathType, dirPath, taskId), so argument order must be checked against this
     * declaration.
     */
    JSONObject getPkgMeta(String prefixNeid, String nsid, long neid, String sort, String orderBy, int limit, int offset, String password, String pathType, String dirPath, String taskId);

    JSONObject getPreViewLimit(long neid, String nsid);

    org.json.JSONObject getPrivateCollectionList(int type, int page, int count);

    JSONObject getPrivilegeList(int offset, int limit);

    JSONObject getRecentImageList(long id, int offset, int limit);

    JSONObject getRegion();

    JSONObject getReplyComments(long neid, int limit, int page, long commentId);

    JSONObject getSecurityInfo(String deliveryCode);

    JSONObject getSecurityOpen(String accountId, String uid);

    JSONObject getSpace();

    JSONObject getSpecialFile(String accountId, String uid, String json);

    JSONObject getUserAbility();

    JSONObject getUserInitInfo();

    JSONObject getVideoState(String url);

    /**
     * neids come as a primitive long[] while several file operations take a List of FileEntity, so
     * a caller holding a List must build an array first.
     */
    JSONObject isApproval(String nsid, long[] neids, int actionType);

    JSONObject isCanDelete(List<FileEntity> files, String nsid);

    JSONObject listUsers(long neid, int type, String query, int limit, int page);

    JSONObject listUsersPrivate(long neid, String nsid, int limit, int offset);

    JSONObject messageUrl(String url);

    JSONObject moveFiles(List<FileEntity> files, FileEntity target, boolean ignoreShare, boolean autoRename);

    /**
     * Has the same parameter types as moveFiles, but its fourth boolean is ignoreSpecial instead
     * of autoRename, so switching between the two calls means rethinking the last argument.
     */
    JSONObject moveFilesPrivate(List<FileEntity> files, FileEntity target, boolean ignoreShare, boolean ignoreSpecial);

    JSONObject msgUnread();

    JSONObject newboxAuth(int loginType, String loginKey, String password, String captcha, String uuid, boolean autoLogin);

    JSONObject oauthlogin();

    JSONObject offlineCheck(String deviceId, String sessionId);

    JSONObject onCancelLink(List<FileEntity> files);

    JSONObject onCheckCaptcha(String checkKey, String captcha, int type);

    JSONObject onCleanCommentList();

    JSONObject onCleanDynamicList();

    JSONObject onDeleteLink(String code);

    /**
     * For 20 items on page 2 this is called as onGetCommentList(2, 20), while getFileComments
     * expects (neid, 20, 2); swapping the two ints instead asks for page 20 with 2 items.
     */
    JSONObject onGetCommentList(int pageNum, int numEachPage);

    JSONObject onGetDynamicList(int pageNum, int pageSize);

    JSONObject onGetRedPoint();

    JSONObject onSendEmail(String email, int type);

    JSONObject onSendSms(String mobile, int type);

    JSONObject onUserManaged(long[] neids);

    /**
     * neid is a String here although most methods take it as a long, and pathType is an int while
     * other methods pass pathType as a String.
     */
    JSONObject opLog(int category, int action, String entityStr1, String entityStr2, String unused, int pathType, String neid, String nsid);

    JSONObject openLink(String code);

    JSONObject packerRouter(String json, String path);

    JSONObject passwordModify(String token, String oldPassword, String password);

    /**
     * Both a FileEntity and separate String neid and nsid are passed. The six trailing parameters,
     * including the one named unused, are all Strings, so their order matters.
     */
    JSONObject previewArouter(FileEntity fileEntity, String type, String neid, String nsid, String rev, String unused, String wopiSrc);

    JSONObject previewFiles(String url, String previewType);

    JSONObject previewStat(String url);

    JSONObject privateRenameFile(boolean ignoreShare, String fromPath, String toPath, FileEntity fileEntity);

    JSONObject pushCodeConfirm(String sid, String challenge, String option);

    JSONObject qrCodeLogin(long id, String code, boolean client, String clientType);

    JSONObject qrcodeConfirm(String sid, String challenge, String option);

    JSONObject qrcodeScanNotify(String sid, String challenge);

    JSONObject registerDevice(String deviceId, String uid, String token);

    JSONObject unRegisterDevice(String deviceId, String uid);

    JSONObject renameFile(boolean ignoreShare, String newName, FileEntity fileEntity);

    JSONObject restoreOldVersion(String path, long neid, String rev);

    JSONObject updateVersionMilestone(long neid, String rev, String milestoneDesc);

    /**
     * retrieveMetadata has three overloads, taking a FileEntity, a String path or a Favorite.
     */
    JSONObject retrieveMetadata(FileEntity fileEntity, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly);

    /**
     * The four int paging values come in the order offset, limit, pageNum, pageSize, then the sort
     * and orderBy Strings and dirOnly; the FileEntity overload uses the same order after its first
     * argument.
     */
    JSONObject retrieveMetadata(String path, String pathType, int offset, int limit, int pageNum, int pageSize, String sort, String orderBy, boolean dirOnly);

    JSONObject retrieveMetadataPage(FileEntity fileEntity);

    JSONObject searchContacts(String keyword, int numEachPage, int pageNum, String type, boolean filterMaster);

    JSONObject userTeamSeatch(String keyword, String type);

    JSONObject sendLogSahara(String data);

    JSONObject sendMessage(String userSlug, String token);

    JSONObject setCommentDataRead(CommentInfo commentInfo);

    JSONObject setDynamicDataRead(DynamicInfo dynamicInfo);

    JSONObject setNoticeDataRead(NoticeInfo noticeInfo);

    JSONObject allSearchPrivate(FileEntity fileEntity, String keyword, boolean withContent, int nextIndex, int limit);

    JSONObject syncDelta(FileEntity fileEntity);


    JSONObject systemGetWaterMark();


    JSONObject updateLink(ShareLinkInfo shareLinkInfo);

    JSONObject getConfig(long inode);

    JSONObject retrieveMetadata(Favorite favorite);

    JSONObject expandedMenus(long neid, String nsid, String path, int type);

    JSONObject batchCreate(FileEntity fileEntity, List<ImPowerInfo> list, List<ImPowerInfo> deleteList);

    JSONObject batchDelete(long neid);

    /**
     * Parameters come as a Map from String to Object, so key names and value types are not checked
     * by the compiler; the explicit public modifier changes nothing, since interface methods are
     * public anyway.
     */
    public org.json.JSONObject batchDeleteExchangeTasks(Map<String, Object> params);

    public org.json.JSONObject retrySendExchangeTask(Map<String, Object> params);

    JSONObject onDelivertDelete(List<String> list);

    JSONObject getDeliveryGet(FileEntity fileEntity);

    JSONObject getDeliveryHistory(long neid, int offset, int limit, int type);

    JSONObject getDeliveryStatus(long neid);

    JSONObject getDeliveryManagementRule(int security, long neid);

    JSONObject onDeliveryGetCreatePrecondition(long neid, boolean isCreate);

    org.json.JSONObject addItemToRecentList(int fileType, long[] neids, String nsid, String prefixNeid, String fromUid, String deliveryUrl, String deliveryDescription);

    JSONObject deleteItemFromRecentList(long[] ids);

    JSONObject getRecentList();

    JSONObject getDcList();

    JSONObject approveCreateDeleteTask(String nsid, long[] neids, String applyDesc);

    /**
     * Task ids use three Java types across these calls: int here, String in getTaskState and long
     * in approveUpdateTaskCommit.
     */
    org.json.JSONObject approveGetTaskInfo(int taskId);


    org.json.JSONObject isThirdApprove(String accountId, String uid);



    org.json.JSONObject approveCreateDownloadTask(String nsid, long[] neids, String applyDesc, String revision);


    org.json.JSONObject approveIsExistPolicy(FileEntity fileEntity);

    JSONObject approveCreateUploadTask(FileEntity fileEntity);

    org.json.JSONObject approveGetUsers(long policyId, int taskType);

    JSONObject getTemplateFiles(int regionId);

    JSONObject batchLog(int category, int action, String entityStr, int pathType);

    JSONObject getOnlineCollectionList(int offset, int limit, int favoriteId);

    JSONObject deleteOnLineCollectionFile(String ids);

    /**
     * Takes a List of Favorite, while deleteOnLineCollectionFile takes its ids as one String.
     */
    org.json.JSONObject deletePrivateCollectionFile(List<Favorite> list);
    JSONObject onLineCollectionFile(FileEntity fileEntity, int type);

    JSONObject onLineCollectionFiles(List<FileEntity> list);

    JSONObject onPrivateCollectionFile(FileEntity fileEntity, int type, String snapshot);

    JSONObject getFavoriteGroupList();

    JSONObject createFavoriteGroup(String name);

    JSONObject updateFavoriteGroup(long groupId, String name);

    JSONObject deleteFavoriteGroup(long groupId);

    /**
     * favoriteId is an int, while updateFavoriteGroup and deleteFavoriteGroup take groupId as a
     * long; casting a long to int keeps only the low 32 bits, so 4294967297L becomes 1.
     */
    JSONObject addToFavoriteGroup(long neid, int favoriteId);

    JSONObject removeFromFavorites(long neid);

    JSONObject getTaskState(String id);

    JSONObject approveUpdateTaskCommit(long id, String applyDesc);

    JSONObject onTFASms(String verifyCode);

    JSONObject getWpsUrl(long neid, String thirdPartyUid);

    JSONObject getAccessPeopleNum(List<ShareLinkInfo> links);

    JSONObject onGetDomains();

    JSONObject exchangeTimerSet(String sendId, String neid, String nsid);

    JSONObject exchangeTimerCancel(String sendId, String neid, String nsid);

    JSONObject getExchangeReceiveRules(Map<String,Object> params);

    JSONObject getExchangeContent(Map<String,Object> param);

    org.json.JSONObject getExchangeTasks(Map<String, Object> params);

    org.json.JSONObject exchangeLaunchBatch(Map<String, Object> params);

    org.json.JSONObject retryReceiverExchangeTask(Map<String, Object> params);

    /**
     * Unlike exchangeLaunchBatch and the other Map-based exchange calls, this takes five
     * positional Strings, with neid a String as in exchangeTimerSet.
     */
    org.json.JSONObject exchangeLaunch(String sendId, String neid, String nsid, String receiver, String approveDesc);

    org.json.JSONObject exchangeDetail(int type, String id);
}
