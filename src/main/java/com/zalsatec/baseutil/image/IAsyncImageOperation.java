package com.zalsatec.baseutil.image;

import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

/**
 * 异步图片操作.
 */
public interface IAsyncImageOperation extends IAsyncOperation {

  /**
   * 预处理.
   */
  void prepare();

  /**
   * 是否和另一个异步操作的目标相同.
   *
   * @param op 异步操作.
   * @return 是否具有相同目标.
   */
  boolean hasSameTarget(IAsyncImageOperation op);

  /**
   * 获取图片类型.
   *
   * @return 图片类型.
   */
  int getImageType();
}
