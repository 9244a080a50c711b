package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * 双师VM接口
 */
public interface DualTeacherVM {

  /**
   * @return 双师房间自动启动云端录课的状态
   */
  int getAutoStartCloudRecordStatus();

  /**
   * 获得联动效果的被观察者
   * @return 被观察者
   */
  Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect();

  /**
   * 请求互动效果联动
   * @param effect 互动效果
   * @param triggerId 触发ID
   * @param targetGalleyItemId 目标轮播ID
   */
  void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect effect, String triggerId, String targetGalleyItemId);

  /**
   * 获得支持的双师星级切换类型列表
   *
   * @return 类型列表
   */
  List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType();

  /**
   * 获得星级变化的被观察者
   *
   * @return 被观察者
   */
  Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange();

  /**
   * 请求切换房间内用户星级
   *
   * @param interfaceType 接口类型
   * @param userId        目标用户id
   */
  void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType, String userId);

  /**
   * 请求踢出用户
   *
   * @param target 目标id
   */
  void requestDualTeacherKickOutUser(String target);

  /**
   * 请求踢出用户
   *
   * @param target 目标id
   */
  void requestDualTeacherKickOutUser(String target, boolean isOut);

  /**
   * 获得设置发言席回调的被观察者
   *
   * @return 被观察者
   */
  Observable<String> getObservableOfSetSpeechChair();

  /**
   * 获得切换发言布局回调的被观察者
   *
   * @return 被观察者
   */
  Observable<Boolean> getObservableOfSwitchSpeechLayout();

  /**
   * 获得切换轮播回调的被观察者
   *
   * @return 被观察者
   */
  Observable<Integer> getObservableOfSwitchGalleyLayout();
}
