/*
 * Carries one exchange content entry as a Serializable bean, with the nested ContentDTO type held
 * as a list in content. The outer class and ContentDTO repeat much the same properties, but each
 * spells them its own way: the outer class has deliveryCode, from_name, dirType and pathType,
 * while ContentDTO has delivery_code, fromName, dir_type and path_type. Nearly every field is a
 * boxed type or a String that stays null until set. Each accessor only reads or writes its own
 * field, so nothing is validated or derived. Both toString methods build one line from the field
 * values.
 */
package com.zalsatec.baselibrary.model.exchange;

import com.zalsatec.baselibrary.model.FileEntity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so any added, removed or retyped field breaks deserialization
 * of instances written earlier. Serializing a non-null content list also serializes its ContentDTO
 * entries. ContentDTO does not declare Serializable itself, so whether that works depends on
 * FileEntity.
 */
public class ExchangeContent implements Serializable {
    /**
     * access_mode keeps a snake_case name, and its accessors are getAccess_mode and
     * setAccess_mode. Callers must use that exact spelling, unlike the camelCase names around it.
     */
    private String access_mode;
    /**
     * This field and the other flags are Boolean rather than boolean, so they can be null.
     * Unboxing a null into an if condition or a boolean variable throws NullPointerException, so
     * use Boolean.TRUE.equals(...) wherever the value may be missing.
     */
    private Boolean approveable;
    private Boolean authable;
    private Integer bytes;
    /**
     * Holds the ContentDTO entries. It is independent of contentSize below, which nothing here
     * computes from this list.
     */
    private List<ContentDTO> content;
    /**
     * contentSize is stored as given and is never recomputed from content. For example, after
     * setContent with three entries and no setContentSize call, getContentSize still returns null.
     */
    private Integer contentSize;
    private String creator;
    private Integer creatorUid;
    private String deliveryCode;
    private String desc;
    private Integer dirType;
    private Integer from;
    private String from_name;
    private String hash;
    /**
     * Fields named isX get accessors without the prefix: getBookmark/setBookmark here, and
     * likewise getDeleted, getDir, getDisplay, getGroup, getShared and getTeam. A search for
     * getIsBookmark and the like finds nothing in the outer class.
     */
    private Boolean isBookmark;
    private Boolean isDeleted;
    private Boolean isDir;
    private Boolean isDisplay;
    private Boolean isGroup;
    private Boolean isShared;
    private Boolean isTeam;
    private String localModifyTime;
    private String modified;
    private String neid;
    private Integer nsid;
    private Integer offset;
    private String path;
    private String pathType;
    private String pid;
    private String prefixNeid;
    private String result;
    private Boolean shareToPersonal;
    /**
     * size is a String while bytes is an Integer. This class never converts or compares the two,
     * so each holds only what its own setter was given.
     */
    private String size;
    private String supportPreview;
    private String updator;
    private Integer updatorUid;

    /**
     * Static nested class that extends FileEntity, so each entry carries FileEntity's state plus
     * the fields below. Because it is static, it cannot read an ExchangeContent instance's fields.
     * The isTeam, isShared and dirType that its toString and getTeam use are therefore members
     * inherited from FileEntity, not outer-class fields.
     */
    public static class ContentDTO extends FileEntity {
        private Boolean approveable;
        private Boolean authable;
        private Integer bytes;
        private String creator;
        private Integer creatorUid;
        /**
         * Several properties are spelled in snake_case here (delivery_code, dir_type, path_type,
         * prefix_neid) where the outer class uses camelCase. Accessor names follow each field, for
         * example getDelivery_code here versus getDeliveryCode outside.
         */
        private String delivery_code;
        private String desc;
        private Integer dir_type;
        private Integer from;
        private String fromName;
        private String hash;
        /**
         * isBookmark and is_bookmark are two independent fields. setBookmark writes only
         * isBookmark and setIs_bookmark writes only is_bookmark, so code that reads one never sees
         * a value stored through the other. toString prints both.
         */
        private Boolean isBookmark;
        private Boolean isDeleted;
        private Boolean isDisplay;
        private Boolean isGroup;
        private Boolean is_bookmark;
        /**
         * is_dir, is_shared and is_team are reached only through their snake_case accessors:
         * getIs_dir, getIs_shared and getIs_team.
         */
        private Boolean is_dir;
        private Boolean is_shared;
        private Boolean is_team;
        private String localModifyTime;
        private String modified;
        private String neid;
        private Integer nsid;
        /**
         * path is public, unlike the other fields, so it can be assigned directly as well as
         * through setPath. Both routes write the same field that getPath returns.
         */
        public String path;
        private String path_type;
        private String pid;
        private String prefix_neid;
        private String result;
        /**
         * rev exists only on ContentDTO and has no counterpart in the outer class.
         */
        private String rev;
        private Boolean shareToPersonal;
        private String size;
        private String supportPreview;
        private String updator;
        private Integer updatorUid;

        public Boolean getApproveable() {
            return this.approveable;
        }

        public Boolean getAuthable() {
            return this.authable;
        }

        public Boolean getBookmark() {
            return this.isBookmark;
        }

        public Integer getBytes() {
            return this.bytes;
        }

        public String getCreator() {
            return this.creator;
        }

        public Integer getCreatorUid() {
            return this.creatorUid;
        }

        public Boolean getDeleted() {
            return this.isDeleted;
        }

        public String getDelivery_code() {
            return this.delivery_code;
        }

        /**
         * Overrides the inherited getDesc. Even code that holds the entry as a FileEntity
         * therefore gets ContentDTO's own desc field, the one setDesc writes.
         */
        @Override
        public String getDesc() {
            return this.desc;
        }

        public Integer getDir_type() {
            return this.dir_type;
        }

        public Boolean getDisplay() {
            return this.isDisplay;
        }

        public Integer getFrom() {
            return this.from;
        }

        public String getFromName() {
            return this.fromName;
        }

        public Boolean getGroup() {
            return this.isGroup;
        }

        public String getHash() {
            return this.hash;
        }

        public Boolean getIs_bookmark() {
            return this.is_bookmark;
        }

        public Boolean getIs_dir() {
            return this.is_dir;
        }

        public Boolean getIs_shared() {
            return this.is_shared;
        }

        public Boolean getIs_team() {
            return this.is_team;
        }

        public String getLocalModifyTime() {
            return this.localModifyTime;
        }

        public String getModified() {
            return this.modified;
        }

        public String getNeid() {
            return this.neid;
        }

        public Integer getNsid() {
            return this.nsid;
        }

        public String getPath() {
            return this.path;
        }

        public String getPath_type() {
            return this.path_type;
        }

        public String getPid() {
            return this.pid;
        }

        public String getPrefix_neid() {
            return this.prefix_neid;
        }

        public String getResult() {
            return this.result;
        }

        public String getRev() {
            return this.rev;
        }

        public Boolean getShareToPersonal() {
            return this.shareToPersonal;
        }

        public String getSize() {
            return this.size;
        }

        public String getSupportPreview() {
            return this.supportPreview;
        }

        /**
         * Reads the isTeam field inherited from FileEntity. ContentDTO declares no setter for it,
         * and setIs_team writes the separate is_team field, so calling setIs_team(true) leaves
         * this result unchanged.
         */
        public Boolean getTeam() {
            return this.isTeam;
        }

        public String getUpdator() {
            return this.updator;
        }

        public Integer getUpdatorUid() {
            return this.updatorUid;
        }

        public void setApproveable(Boolean approveable) {
            this.approveable = approveable;
        }

        public void setAuthable(Boolean authable) {
            this.authable = authable;
        }

        public void setBookmark(Boolean isBookmark) {
            this.isBookmark = isBookmark;
        }

        public void setBytes(Integer bytes) {
            this.bytes = bytes;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setCreatorUid(Integer creatorUid) {
            this.creatorUid = creatorUid;
        }

        public void setDeleted(Boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setDelivery_code(String delivery_code) {
            this.delivery_code = delivery_code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDir_type(Integer dir_type) {
            this.dir_type = dir_type;
        }

        public void setDisplay(Boolean isDisplay) {
            this.isDisplay = isDisplay;
        }

        public void setFrom(Integer from) {
            this.from = from;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setGroup(Boolean isGroup) {
            this.isGroup = isGroup;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setIs_bookmark(Boolean is_bookmark) {
            this.is_bookmark = is_bookmark;
        }

        public void setIs_dir(Boolean is_dir) {
            this.is_dir = is_dir;
        }

        public void setIs_shared(Boolean is_shared) {
            this.is_shared = is_shared;
        }

        public void setIs_team(Boolean is_team) {
            this.is_team = is_team;
        }

        public void setLocalModifyTime(String localModifyTime) {
            this.localModifyTime = localModifyTime;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public void setNeid(String neid) {
            this.neid = neid;
        }

        public void setNsid(Integer nsid) {
            this.nsid = nsid;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPath_type(String path_type) {
            this.path_type = path_type;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPrefix_neid(String prefix_neid) {
            this.prefix_neid = prefix_neid;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setRev(String rev) {
            this.rev = rev;
        }

        public void setShareToPersonal(Boolean shareToPersonal) {
            this.shareToPersonal = shareToPersonal;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSupportPreview(String supportPreview) {
            this.supportPreview = supportPreview;
        }

        public void setUpdator(String updator) {
            this.updator = updator;
        }

        public void setUpdatorUid(Integer updatorUid) {
            this.updatorUid = updatorUid;
        }

        @Override
        public String toString() {
            // The labels are string literals, so renaming a field does not change its label.
            // String values are wrapped in single quotes and Boolean or Integer values are not, so
            // a null pid prints as pid='null' while a null nsid prints as nsid=null.
            return "ContentDTO{prefix_neid='" + this.prefix_neid + "', pid='" + this.pid + "', localModifyTime='" + this.localModifyTime + "', approveable=" + this.approveable + ", fromName='" + this.fromName + "', isTeam=" + this.isTeam + ", result='" + this.result + "', path='" + this.path + "', nsid=" + this.nsid + ", isDeleted=" + this.isDeleted + ", is_dir=" + this.is_dir + ", isShared=" + this.isShared + ", modified='" + this.modified + "', creatorUid=" + this.creatorUid + ", from=" + this.from + ", isBookmark=" + this.isBookmark + ", neid='" + this.neid + "', creator='" + this.creator + "', authable=" + this.authable + ", supportPreview='" + this.supportPreview + "', path_type='" + this.path_type + "', isGroup=" + this.isGroup + ", dirType=" + this.dirType + ", delivery_code='" + this.delivery_code + "', size='" + this.size + "', updatorUid=" + this.updatorUid + ", bytes=" + this.bytes + ", updator='" + this.updator + "', shareToPersonal=" + this.shareToPersonal + ", hash='" + this.hash + "', desc='" + this.desc + "', isDisplay=" + this.isDisplay + ", is_bookmark=" + this.is_bookmark + '}';
        }
    }

    public String getAccess_mode() {
        return this.access_mode;
    }

    public Boolean getApproveable() {
        return this.approveable;
    }

    public Boolean getAuthable() {
        return this.authable;
    }

    public Boolean getBookmark() {
        return this.isBookmark;
    }

    public Integer getBytes() {
        return this.bytes;
    }

    public List<ContentDTO> getContent() {
        return this.content;
    }

    /**
     * Returns the stored contentSize, not content.size(). A caller needing the real entry count
     * must size the list itself and must handle content being null.
     */
    public Integer getContentSize() {
        return this.contentSize;
    }

    public String getCreator() {
        return this.creator;
    }

    public Integer getCreatorUid() {
        return this.creatorUid;
    }

    public Boolean getDeleted() {
        return this.isDeleted;
    }

    public String getDeliveryCode() {
        return this.deliveryCode;
    }

    public String getDesc() {
        return this.desc;
    }

    /**
     * Reads isDir. The matching flag on a ContentDTO is reached through getIs_dir instead, so code
     * moving between the two types must switch method names.
     */
    public Boolean getDir() {
        return this.isDir;
    }

    public Integer getDirType() {
        return this.dirType;
    }

    public Boolean getDisplay() {
        return this.isDisplay;
    }

    public Integer getFrom() {
        return this.from;
    }

    /**
     * The outer class names this from_name with getFrom_name, while ContentDTO names it fromName
     * with getFromName. The two classes cannot share accessor calls for this property.
     */
    public String getFrom_name() {
        return this.from_name;
    }

    public Boolean getGroup() {
        return this.isGroup;
    }

    public String getHash() {
        return this.hash;
    }

    public String getLocalModifyTime() {
        return this.localModifyTime;
    }

    public String getModified() {
        return this.modified;
    }

    public String getNeid() {
        return this.neid;
    }

    public Integer getNsid() {
        return this.nsid;
    }

    public Integer getOffset() {
        return this.offset;
    }

    public String getPath() {
        return this.path;
    }

    public String getPathType() {
        return this.pathType;
    }

    public String getPid() {
        return this.pid;
    }

    public String getPrefixNeid() {
        return this.prefixNeid;
    }

    public String getResult() {
        return this.result;
    }

    public Boolean getShareToPersonal() {
        return this.shareToPersonal;
    }

    public Boolean getShared() {
        return this.isShared;
    }

    public String getSize() {
        return this.size;
    }

    public String getSupportPreview() {
        return this.supportPreview;
    }

    public Boolean getTeam() {
        return this.isTeam;
    }

    public String getUpdator() {
        return this.updator;
    }

    public Integer getUpdatorUid() {
        return this.updatorUid;
    }

    public void setAccess_mode(String access_mode) {
        this.access_mode = access_mode;
    }

    public void setApproveable(Boolean approveable) {
        this.approveable = approveable;
    }

    public void setAuthable(Boolean authable) {
        this.authable = authable;
    }

    public void setBookmark(Boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    public void setBytes(Integer bytes) {
        this.bytes = bytes;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list show through
     * getContent. It does not touch contentSize.
     */
    public void setContent(List<ContentDTO> content) {
        this.content = content;
    }

    public void setContentSize(Integer contentSize) {
        this.contentSize = contentSize;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorUid(Integer creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDir(Boolean isDir) {
        this.isDir = isDir;
    }

    public void setDirType(Integer dirType) {
        this.dirType = dirType;
    }

    public void setDisplay(Boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLocalModifyTime(String localModifyTime) {
        this.localModifyTime = localModifyTime;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setNeid(String neid) {
        this.neid = neid;
    }

    public void setNsid(Integer nsid) {
        this.nsid = nsid;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPrefixNeid(String prefixNeid) {
        this.prefixNeid = prefixNeid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setShareToPersonal(Boolean shareToPersonal) {
        this.shareToPersonal = shareToPersonal;
    }

    public void setShared(Boolean isShared) {
        this.isShared = isShared;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSupportPreview(String supportPreview) {
        this.supportPreview = supportPreview;
    }

    public void setTeam(Boolean isTeam) {
        this.isTeam = isTeam;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public void setUpdatorUid(Integer updatorUid) {
        this.updatorUid = updatorUid;
    }

    @Override
    public String toString() {
        // Concatenating content calls that list's own toString, or appends null when no list is
        // set. The output therefore grows with the number of entries and depends on how the list
        // formats its elements.
        return "ExchangeContent{prefixNeid='" + this.prefixNeid + "', pid='" + this.pid + "', localModifyTime='" + this.localModifyTime + "', approveable=" + this.approveable + ", from_name='" + this.from_name + "', isTeam=" + this.isTeam + ", content=" + this.content + ", result='" + this.result + "', path='" + this.path + "', nsid=" + this.nsid + ", isDeleted=" + this.isDeleted + ", contentSize=" + this.contentSize + ", isDir=" + this.isDir + ", isShared=" + this.isShared + ", modified='" + this.modified + "', creatorUid=" + this.creatorUid + ", from=" + this.from + ", isBookmark=" + this.isBookmark + ", neid='" + this.neid + "', creator='" + this.creator + "', offset=" + this.offset + ", authable=" + this.authable + ", supportPreview='" + this.supportPreview + "', pathType='" + this.pathType + "', isGroup=" + this.isGroup + ", dirType=" + this.dirType + ", deliveryCode='" + this.deliveryCode + "', size='" + this.size + "', updatorUid=" + this.updatorUid + ", bytes=" + this.bytes + ", updator='" + this.updator + "', shareToPersonal=" + this.shareToPersonal + ", hash='" + this.hash + "', desc='" + this.desc + "', access_mode='" + this.access_mode + "', isDisplay=" + this.isDisplay + '}';
    }
}
