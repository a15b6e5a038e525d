/*
 * Holds one privilege entry and lets Android pass it between components as a Parcelable.
 * writeToParcel writes twelve instance fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.zalsatec.baselibrary.model.impower;

import android.os.Parcel;
import android.os.Parcelable;

public class ImPowerInfo implements Parcelable {
    public String name;
    public int type;
    public String ownerName;
    public String ownerId;
    public int level = -1;
    public String remark;
    public int maxCount = -1;
    public int flags = 0;
    public boolean enabled = false;
    public String label;
    public int count;
    /**
     * This field is static, so all instances share it and it is never written to the parcel.
     */
    public static int selfDefinedPrivilegeIdMax = 3000;
    public boolean checked = false;

    public static final Creator<ImPowerInfo> CREATOR = new Creator<ImPowerInfo>() {
        @Override
        public ImPowerInfo createFromParcel(Parcel in) {
            return new ImPowerInfo(in);
        }

        @Override
        public ImPowerInfo[] newArray(int size) {
            return new ImPowerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding or reordering a field needs the same change in the Parcel constructor. Parcel data
     * carries no field names, so a mismatch shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(ownerName);
        dest.writeString(ownerId);
        dest.writeInt(level);
        dest.writeString(remark);
        dest.writeInt(maxCount);
        // The this. prefix is needed because the method's flags parameter shadows the field.
        dest.writeInt(this.flags);
        // Booleans travel as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(label);
        dest.writeInt(count);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public ImPowerInfo() {

    }

    protected ImPowerInfo(Parcel in) {
        name = in.readString();
        type = in.readInt();
        ownerName = in.readString();
        ownerId = in.readString();
        level = in.readInt();
        remark = in.readString();
        maxCount = in.readInt();
        flags = in.readInt();
        enabled = in.readByte() != 0;
        label = in.readString();
        count = in.readInt();
        checked = in.readByte() != 0;
    }
}
