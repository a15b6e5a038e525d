/*
 * Plain holder of three public int fields, with no behavior.
 */
package com.zalsatec.model;

public class FunctionIntroduceInfo {

    public int IconId;
    public int titleId;
    public int infoId;

}
