/*
 * Adds nothing to StorageBase and exposes that base class under this package.
 */
package com.zalsatec.util;

import com.zalsatec.baselibrary.util.StorageBase;

public class Storage extends StorageBase {

}
