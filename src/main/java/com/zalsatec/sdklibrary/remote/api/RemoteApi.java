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

/**
 * Apart from the two HttpResponse2 calls, every method returns an org.json JSONObject and declares
 * no checked exception. Failures in those calls can reach the caller only as unchecked exceptions
 * or through the returned value. Callers must inspect the result rather than rely on a throws
 * clause.
 */
public interface RemoteApi {
    JSONObject GetPublicKeyRSA();

    /**
     * The fully qualified org.json.JSONObject is the same type as the imported JSONObject.
     * Implementations may use either spelling in their signatures.
     */
    org.json.JSONObject accountGetsess();

    JSONObject allsearch(FileEntity fileEntity, String keyword, int offset, boolean searchSubFolder);

    JSONObject allsearchGoto(String path);

    JSONObject boxAuthPrivate(String account, String password, String verifyCode);

    JSONObject boxLogout(String token);

    JSONObject checkMessage(String account, String code, String type);

    JSONObject checkUserAuthable(String account, int type, long inode);

    JSONObject checkVideoState(FileEntity fileEntity);

    JSONObject checkVideoStatePrivate(FileEntity fileEntity);

    JSONObject clearAllMark(String path, String pathType, String from);

    JSONObject clearMark(String path, String pathType, String from);

    JSONObject collectBehavior(JSONArray behaviors);

    /**
     * This two-argument overload and the three-argument one below it are both part of the
     * contract. Implementations must supply both.
     */
    JSONObject copyFiles(List<FileEntity> files, FileEntity target);

    JSONObject copyFiles(List<FileEntity> files, FileEntity target, boolean overwrite);

    JSONObject creatLink(long inode, long expiration);

    JSONObject createComment(long inode, String content, String path, long replyId, String replyUser);

    JSONObject createCommentPrivate(String path, String content, long inode, int commentType, String pathType, String replyId, String replyUser, int level);

    JSONObject createDir(FileEntity parent, String name, int mode);

    JSONObject createFileByTemplate(String templateId, String name, String path, String pathType, String from, String neid);

    /**
     * createLink is overloaded on PrivateShareLinkInfo and ShareLinkInfo, which are unrelated
     * parameter types. A bare null argument does not compile, so callers must pass a typed
     * reference or cast.
     */
    JSONObject createLink(PrivateShareLinkInfo privateShareLinkInfo);

    JSONObject createLink(ShareLinkInfo shareLinkInfo);

    JSONObject deleteComment(long inode, long commentId);

    JSONObject deleteCommentPrivate(String path, long inode, long commentId);

    JSONObject deleteFiles(List<FileEntity> files, boolean permanent);

    JSONObject deletePrivateFiles(List<FileEntity> files, boolean permanent, boolean isTeam);

    /**
     * Only this call and getFileLength return HttpResponse2 instead of JSON, and only these two
     * declare checked exceptions. Every caller must catch or rethrow IOException, the two security
     * exceptions and RequestException. offset and length are long, so byte positions beyond the
     * int range can be expressed.
     */
    HttpResponse2 downloadFile(String url, long offset, long length) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    org.json.JSONObject downloadRouter(FileEntity fileEntity);

    JSONObject enterpriseAuth(String account, String password);

    JSONObject extractToCloud(String orign_path, String dst_parent, String dst_name, long origin_inode, String name, long createTime, long modTime, String tmpFolder);

    JSONObject extractToLocal(String orign_path, long origin_inode, long[] dst_inodes, String dst_path, String name, long createTime, String modTime, String tmpFolder);

    JSONObject getAccountInfo();

    JSONObject getConfigInfo(String key, String type, String from);

    JSONObject getDirInfo(FileEntity fileEntity);

    JSONObject getEntLoginAddr(String domain);

    JSONObject getExtractPreview(String orign_path, long origin_inode, long dst_inode, String dst_path, String acp, String ccm, String tmpFolder, long timestamp);

    /**
     * getExtraMetadata has a path-only form and a form that also takes a List of inode values.
     * That list holds boxed Long values rather than a primitive array.
     */
    JSONObject getExtraMetadata(String path);

    JSONObject getExtraMetadata(String path, List<Long> inodes);

    JSONObject getFileComments(long inode, int offset, int size);

    JSONObject getFileCommentsPrivate(String path, long inode, int offset, int size);

    /**
     * Declares the same four checked exceptions as downloadFile, so callers can reuse one handler
     * for both.
     */
    HttpResponse2 getFileLength(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException, RequestException;

    JSONObject getFileVersion(FileEntity fileEntity);

    JSONObject getForceNotice();

    JSONObject getFunctions();

    JSONObject getIsNotApplicatinLicen();

    JSONObject getLinkStatistics(String linkId);

    JSONObject getListByResource(FileEntity fileEntity);

    JSONObject getLoginFrameCaches(String account, String domain, String lang, String type);

    JSONObject getNotice(int offset, int size, String type);

    JSONObject getOldVersions(String path, long inode);

    JSONObject getOldVersionsPrivate(String path, long inode, int offset, int size);

    JSONObject getPkgMeta(String appId, String appName, long fileId, String fileType, String orgId, int level, int authId, String containerVersion, String iconSize, String quality, String authInfo);

    JSONObject getPreViewLimit(long inode, String type);

    org.json.JSONObject getPrivateCollectionList(int page, int max, int collectionType);

    JSONObject getPrivilegeList(int page, int size);

    JSONObject getRecentImageList(long orign, int dirId, int filter);

    JSONObject getRegion();

    JSONObject getReplyComments(long inode, int offset, int size, long commentId);

    JSONObject getSecurityInfo(String account);

    JSONObject getSecurityOpen(String account, String type);

    JSONObject getSpace();

    JSONObject getSpecialFile(String path, String pathType, String from);

    JSONObject getUserAbility();

    JSONObject getUserInitInfo();

    JSONObject getVideoState(String fileInode);

    /**
     * Several calls take inode sets as long[] while others take List<FileEntity>. Callers must
     * convert to whichever form each signature requires.
     */
    JSONObject isApproval(String uginode, long[] inodes, int operation);

    JSONObject isCanDelete(List<FileEntity> files, String type);

    JSONObject listUsers(long inode, int type, String filter, int offset, int size);

    JSONObject listUsersPrivate(long resourceInode, String filter, int tag, int role);

    JSONObject messageUrl(String graphqlQuery);

    JSONObject moveFiles(List<FileEntity> files, FileEntity target, boolean overwrite, boolean confirm);

    JSONObject moveFilesPrivate(List<FileEntity> files, FileEntity target, boolean overwrite, boolean confirm);

    JSONObject msgUnread();

    JSONObject newboxAuth(int type, String account, String password, String verifyCode, String originSource, boolean remember);

    JSONObject oauthlogin();

    JSONObject offlineCheck(String account, String origin);

    JSONObject onCancelLink(List<FileEntity> files);

    JSONObject onCheckCaptcha(String account, String captcha, int type);

    JSONObject onCleanCommentList();

    JSONObject onCleanDynamicList();

    JSONObject onDeleteLink(String mid);

    JSONObject onGetCommentList(int page, int size);

    JSONObject onGetDynamicList(int page, int size);

    JSONObject onGetRedPoint();

    JSONObject onSendEmail(String email, int type);

    JSONObject onSendSms(String mobile, int type);

    JSONObject onUserManaged(long[] userIds);

    JSONObject opLog(int pageIndex, int pageSize, String startTime, String endTime, String name, int actionId, String userId, String ip);

    JSONObject openLink(String linkId);

    JSONObject packerRouter(String fileName, String fileType);

    JSONObject passwordModify(String passwordOld, String passwordNew, String originSource);

    JSONObject previewArouter(FileEntity fileEntity, String type, String size, String rev, String pathType, String from, String neid);

    JSONObject previewFiles(String filenames, String version);

    JSONObject previewStat(String fileInode);

    JSONObject privateRenameFile(boolean isDir, String oldName, String newName, FileEntity parent);

    JSONObject pushCodeConfirm(String code, String account, String status);

    JSONObject qrCodeLogin(long id, String token, boolean isConfirm, String device);

    JSONObject qrcodeConfirm(String token, String id, String status);

    JSONObject qrcodeScanNotify(String token, String account);

    JSONObject registerDevice(String account, String apuid, String appver);

    JSONObject unRegisterDevice(String account, String apuid);

    JSONObject renameFile(boolean isDir, String newName, FileEntity parent);

    JSONObject restoreOldVersion(String inode, long oldVersion, String message);

    JSONObject updateVersionMilestone(long inode, String version, String milestone);

    /**
     * retrieveMetadata has three overloads, taking a FileEntity, a String inode or a Favorite. The
     * first two share many int parameters in a different order, order_by and offset among them.
     * Swapping positional ints between these overloads still compiles, so arguments must be
     * matched by name here.
     */
    JSONObject retrieveMetadata(FileEntity fileEntity, int order_by, int offset, int limit, int mode, String filter, String search_field, boolean isSearchSubFoldNew);

    JSONObject retrieveMetadata(String metadataInode, String name, int offset, int limit, int order_by, int mode, String filter, String originSource, boolean isSearchSubFoldNew);

    JSONObject retrieveMetadataPage(FileEntity fileEntity);

    JSONObject searchContacts(String keyword, int offset, int size, String type, boolean includeGroups);

    JSONObject userTeamSeatch(String keyword, String type);

    JSONObject sendLogSahara(String log);

    JSONObject sendMessage(String cpUserId, String acp);

    JSONObject setCommentDataRead(CommentInfo commentInfo);

    JSONObject setDynamicDataRead(DynamicInfo dynamicInfo);

    JSONObject setNoticeDataRead(NoticeInfo noticeInfo);

    JSONObject allSearchPrivate(FileEntity fileEntity, String keyword, boolean searchSubFolder, int offset, int size);

    JSONObject syncDelta(FileEntity fileEntity);


    JSONObject systemGetWaterMark();


    JSONObject updateLink(ShareLinkInfo shareLinkInfo);

    JSONObject getConfig(long inode);

    JSONObject retrieveMetadata(Favorite favorite);

    JSONObject expandedMenus(long inode, String path, String pathType, int type);

    JSONObject batchCreate(FileEntity fileEntity, List<ImPowerInfo> addedPowers, List<ImPowerInfo> updatedPowers);

    JSONObject batchDelete(long id);

    /**
     * The public modifier changes nothing here, because every interface method is implicitly
     * public.
     */
    public org.json.JSONObject batchDeleteExchangeTasks(Map<String, Object> params);

    public org.json.JSONObject retrySendExchangeTask(Map<String, Object> params);

    JSONObject onDelivertDelete(List<String> mids);

    JSONObject getDeliveryGet(FileEntity fileEntity);

    JSONObject getDeliveryHistory(long userPageId, int page_no, int page_size, int delivery_type);

    JSONObject getDeliveryStatus(long id);

    JSONObject getDeliveryManagementRule(int page, long pageSize);

    JSONObject onDeliveryGetCreatePrecondition(long mid, boolean autoCreate);

    org.json.JSONObject addItemToRecentList(int itemType, long[] files, String appId, String remark, String receiverInfo, String receiverType, String appInfo);

    JSONObject deleteItemFromRecentList(long[] fileInodes);

    JSONObject getRecentList();

    JSONObject getDcList();

    JSONObject approveCreateDeleteTask(String userInfo, long[] files, String remark);

    org.json.JSONObject approveGetTaskInfo(int page);


    org.json.JSONObject isThirdApprove(String remark, String taskId);



    org.json.JSONObject approveCreateDownloadTask(String userInfo, long[] files, String remark, String fileInfo);


    org.json.JSONObject approveIsExistPolicy(FileEntity fileEntity);

    JSONObject approveCreateUploadTask(FileEntity fileEntity);

    org.json.JSONObject approveGetUsers(long groupInode, int page);

    JSONObject getTemplateFiles(int useId);

    JSONObject batchLog(int pageIndex, int length, String start, int endTime);

    JSONObject getOnlineCollectionList(int page, int max, int collectionType);

    JSONObject deleteOnLineCollectionFile(String fileInfo);

    org.json.JSONObject deletePrivateCollectionFile(List<Favorite> fileInodes);
    JSONObject onLineCollectionFile(FileEntity fileInode, int collectionType);

    JSONObject onLineCollectionFiles(List<FileEntity> collectionType);

    JSONObject onPrivateCollectionFile(FileEntity fileInode, int collectionType, String appId);

    JSONObject getFavoriteGroupList();

    JSONObject createFavoriteGroup(String name);

    JSONObject updateFavoriteGroup(long groupId, String name);

    JSONObject deleteFavoriteGroup(long groupId);

    JSONObject addToFavoriteGroup(long inode, int groupId);

    JSONObject removeFromFavorites(long inode);

    JSONObject getTaskState(String id);

    JSONObject approveUpdateTaskCommit(long id, String comment);

    JSONObject onTFASms(String userId);

    JSONObject getWpsUrl(long inode, String revision);

    JSONObject getAccessPeopleNum(List<ShareLinkInfo> links);

    JSONObject onGetDomains();

    JSONObject exchangeTimerSet(String exchangeTaskId, String userId, String time);

    JSONObject exchangeTimerCancel(String exchangeTaskId, String userId, String timerTaskId);

    /**
     * The Map parameters used by the exchange calls carry their keys and value types unchecked by
     * the compiler. Callers and implementations must agree on them outside this signature, and a
     * misspelled key is not caught at compile time.
     */
    JSONObject getExchangeReceiveRules(Map<String,Object> params);

    JSONObject getExchangeContent(Map<String,Object> param);

    org.json.JSONObject getExchangeTasks(Map<String, Object> params);

    org.json.JSONObject exchangeLaunchBatch(Map<String, Object> params);

    org.json.JSONObject retryReceiverExchangeTask(Map<String, Object> params);

    org.json.JSONObject exchangeLaunch(String ccm, String receiver, String bcc, String cc, String subject);

    org.json.JSONObject exchangeDetail(int count, String securelevelId);
}
