/*
 * Reports state and progress changes, each passing the affected TaskInfo.
 */
package com.zalsatec.baselibrary.model.trans;

public interface TaskListener {

	public void onStateChanged(TaskInfo taskInfo);

	public void onProgressChanged(TaskInfo taskInfo);
}
