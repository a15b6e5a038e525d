/*
 * Lists the preview modes, each carrying the lowercase string exchanged with the preview server.
 */
package com.zalreren.previewmudule.controller;

public enum PreviewType {
    // WPS阅读
    WPS("wps"),
    // OWA阅读
    OWA("owa"),
    // 流阅读
    STREAM("stream");

    PreviewType(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

}
