/*
 * A contact's identity is mUserId alone: equals and hashCode both use only that id, so two
 * contacts with one id but different names count as one in sets and maps.
 */
package com.zalsatec.baselibrary.model.comment;

import java.io.Serializable;

public class Contact implements Serializable {
    public String mName;
    public int mUserId;
    public String mImageText;
    public String mEmail;
    public int mImageColor;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Contact) {
            Contact contact = (Contact) obj;
            return mUserId == contact.mUserId;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return mUserId;
    }
}
