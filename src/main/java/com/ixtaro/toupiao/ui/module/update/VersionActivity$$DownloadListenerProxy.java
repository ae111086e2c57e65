/*
 * Routes Aria download callbacks to the VersionActivity passed to setListener: running, complete
 * and fail events call onDownloadProgress, onDownloadComplete and onDownloadFail. setListener must
 * run before any callback arrives, because each callback dereferences obj.
 */
package com.ixtaro.toupiao.ui.module.update;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class VersionActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private VersionActivity obj;


  @Override
  public void setListener(Object obj) {
    this.obj = (VersionActivity) obj;
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onDownloadComplete(task);
  }


  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    // The exception is dropped, so the activity only learns that the task failed.
    obj.onDownloadFail(task);
  }




  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onDownloadProgress(task);
  }
}
