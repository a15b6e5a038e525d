/*
 * Serializable holder of one approval user's id, name, color and slug.
 */
package com.zalsatec.baselibrary.model.link;

import java.io.Serializable;

public class ApprovalUser implements Serializable {
    public int userid;
    public String name;
    public String color;
    public String slug;
}
