/*
 * Plain Serializable bean holding an approver's id, name, email and p_id, each a String whose
 * getter and setter store and return it unchanged, with no checks. Since every field is a String,
 * serialization needs nothing further.
 */
package com.zalsatec.baselibrary.model.exchange;

import java.io.Serializable;

/**
 * One approver of an exchange rule or record.
 */
public class ApproveUid implements Serializable {
    private String id;
    private String name;
    private String email;
    private String p_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
