package com.zalsatec.baselibrary.util.path;

import com.zalsatec.baselibrary.util.codec.DigestUtils;

public class PathNames {

    /**
     * A flat file name for a remote path, the same for the same path: its SHA-256 hex.
     */
    public static String toLocalName(String remotePath) {
        return DigestUtils.sha256Hex(remotePath);
    }
}
