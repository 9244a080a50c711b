package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import io.reactivex.Observable;

/**
 * 媒体流相关的ViewModel
 * 提供获取云端视频，PlayerView实时更新状态 的Observable
 * 提供全系列关于云端视频的收发命令
 */
public interface LPMediaVM {

  //region ------------ 视频流相关 ------------

  /**
   * 获取全局播放器View更新的Observable
   * @return Observable
   */
  Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();

  /**
   * 获取当前全局播放器View状态实体类
   * @return 状态实体类
   */
  LPPlayerViewUpdateModel getPlayerViewUpdate();

  /**
   * 收到命令，更新 全局播放器View 的状态
   * @param updateModel 更新信息实体类
   */
  void requestPlayerViewUpdate(LPPlayerViewUpdateModel updateModel);

  //endregion

  //region ------------ 云端视频相关 ------------

  /**
   * 获取首要设备更新为：云端视频 的Observable
   * @return Observable
   */
  Observable<IMediaModel> getObservableOfCloudVideo();

  /**
   * 收到播放云端视频的信令发送至云端视频组件
   * @param id 云端视频id
   */
  LPError sendBroadcastOfCloudVideoStatus(String id, LPConstants.LPCloudVideoStatus status);

  /**
   * 收到播放云端视频时间的信令发送至云端视频组件
   * @param id 云端视频id
   */
  LPError sendBroadcastOfCloudVideoTime(String id, int time);

  /**
   * 收到播放云端视频速率的信令发送至云端视频组件
   * @param id 云端视频id
   */
  LPError sendBroadcastOfCloudVideoSpeed(String id, float speed);

  /**
   * 获取终止其他流信令的Observable
   * @return Observable
   */
  Observable<String> getObservableOfTerminateExtraStream();

  /**
   * 收到终止其他流信令，发送至流控制中心处理
   * @param streamType 流类型，旁路、视频流、云端视频等
   */
  LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType streamType);

  /**
   * 获取云端视频资源的下载链接
   */
  String getMediaCoursewareUrl(String videoId);

  //endregion


  //region ------------ presenter side ------------

  /**
   * 设置保活状态
   */
  void setKeepAlive(boolean isPause);

  /**
   * 发布/取消发布自己的音视频流
   *
   * @param on 是否发布
   */
  void sendMediaPublish(boolean on);

  //endregion

}
