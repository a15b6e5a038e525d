/*
 * Declares an upload-model contract type that has no members.
 */
package com.zalsatec.uploadmodule.model.contract;

public interface UploadModelContract {
}
