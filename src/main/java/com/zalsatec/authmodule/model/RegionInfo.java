package com.zalsatec.authmodule.model;

/**
 * One row of the dial-code picker: the country or region name, the letter it is listed under and
 * its dial code (for example "+86").
 */
public class RegionInfo {
    private String regionName;
    private String nameSort;
    private String regionCode;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getNameSort() {
        return nameSort;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
