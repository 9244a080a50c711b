/*
 * Declares the live show room contract. It covers product listing, sale state and order, product
 * explanation and visibility, likes, rewards with recharge and phone verification, and speak apply
 * visibility. Most state comes in pairs of a synchronous getter and an Observable for its changes,
 * e.g. isProductVisible with getObservableOfProductVisible, or getLiveLikeCount with
 * getObservableOfLiveLikeCountChange. Requests that return void report nothing directly. Reward,
 * recharge, balance, sorting and verification calls instead return an Observable for their own
 * result. start and destroy are declared as the lifecycle pair.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel;
import com.baijiayun.livecore.models.livereward.LPRewardConfigResponse;
import com.baijiayun.livecore.models.livereward.LPRewardModel;
import com.baijiayun.livecore.models.livereward.LPRewardResultModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Products are read through three getters: all, on sale and not on sale. requestChangeSaleState
 * takes a product id and the target on-sale flag. refreshProductList and requestNextPage return
 * void, so callers see their effect only through the getters or through Observables such as
 * getObservableOfSellProducts and getObservableOfProductCount. getObservableOfSearchResults takes
 * its key per call and yields an LPResSellProductModel rather than a product list.
 * requestSortOnSellProducts takes the whole reordered list and answers with a Boolean.
 * getObservableOfStartRecharge needs both the coin count and the payment URL.
 */
public interface LiveShowVM {

  /**
   * 当前直播房间类型
   */
  int getLiveShowType();


  /**
   * 刷新商品列表
   */
  void refreshProductList();

  /**
   * 获得所有售卖商品列表
   *
   * @return 售卖商品列表
   */
  List<LPLiveProductModel> getSellProductsAll();

  /**
   * 获得目前在售商品列表
   *
   * @return 在售商品列表
   */
  List<LPLiveProductModel> getProductsOnSale();


  /**
   * 获得目前未上架商品列表
   *
   * @return 未上架商品列表
   */
  List<LPLiveProductModel> getProductsNotSale();

  /**
   * 获得商品数量
   */
  int getProductCount();

  /**
   * 请求讲解商品
   *
   * @param productId 商品id
   */
  void requestExplainProduct(String productId);

  /**
   * 更新售卖商品状态
   *
   * @param productId 商品Id
   * @param isOnSale  是否售卖
   */
  void requestChangeSaleState(String productId, boolean isOnSale);

  /**
   * 调换售卖商品顺序
   *
   * @param models 调换顺序后的商品model
   */
  Observable<Boolean> requestSortOnSellProducts(List<LPLiveProductModel> models);

  /**
   * 商品数量变化事件
   *
   * @return 商品数量Observable
   */
  Observable<Integer> getObservableOfProductCount();

  /**
   * 商品可见状态变化事件
   *
   * @return 商品可见状态Observable
   */
  Observable<Boolean> getObservableOfProductVisible();

  /**
   * 获得当前商品的可见状态
   *
   * @return 商品是否可见
   */
  boolean isProductVisible();

  /**
   * 设置商品可见状态
   *
   * @param isShow 是否显示商品
   */
  void setProductVisible(boolean isShow);

  /**
   * 监听讲解商品事件
   *
   * @return 讲解商品Observable
   */
  Observable<LPLiveProductModel> getObservableOfProductExplain();

  /**
   * 返回讲解中的商品
   *
   * @return 讲解商品
   */
  LPLiveProductModel getExplainProduct();

  /**
   * 获得已上架商品的Observable
   *
   * @return 数据源
   */
  Observable<List<LPLiveProductModel>> getObservableOfSellProducts();

  /**
   * 获取所有已搜索到的商品
   */
  Observable<LPResSellProductModel> getObservableOfSearchResults(String searchKey);

  /**
   * 加载下一页
   */
  void requestNextPage();

  /**
   * 发送点赞数量
   */
  void requestSendLiveLike(int num);

  /**
   * 请求课程点赞总数
   */
  void requestLiveLikeCount();

  /**
   * 获取 课程接收到的点赞总数 Observable
   *
   * @return 课程接收到的点赞总数
   */
  Observable<Integer> getObservableOfLiveLikeCountChange();

  /**
   * 获取 课程总点赞数
   */
  int getLiveLikeCount();


  //----------------------------------- 打赏配置相关

  /**
   * 更新打赏配置
   */
  void triggerUpdateRewardConfig();

  /**
   * 获取打赏配置更新消息
   */
  Observable<LPRewardConfigResponse> getObservableOfRewardConfigUpdate();

  /**
   * 发起充值
   * @param coins 要充值的金币数量
   * @param paymentUrl 金币购买地址
   * @return 充值结果返回信息
   */
  Observable<LPRechargeParamsModel> getObservableOfStartRecharge(int coins, String paymentUrl);


  /**
   * 获取个人账户余额
   * @param userId 用户id
   * @return 账户余额Observable
   */
  Observable<Integer> getAccountBalance(String userId);

  /**
   * 获取赠送礼物总数量
   * @return 总礼物数量
   */
  int getGiftAll2();

  /**
   * 监听礼物总数改变
   * @return 礼物总数
   */
  Observable<Integer> getObservableOfGiftCountChange();

  /**
   * 监听特效显示数据事件
   * @return Observable
   */
  Observable<LPLiveRewardConfigModel> getObservableOfSpecialEffectsDisplay();

  /**
   * 发起打赏
   * @param reward 要传递的打赏数据
   * @return 打赏结果返回信息
   */
  Observable<LPRewardResultModel> startReward(LPRewardModel reward);


  //---------------- 充值验证码

  /**
   * 发送验证码
   * @param phone 电话号码
   * @return 验证码发送结果
   */
  Observable<Boolean> getVerificationCode(String phone);

  /**
   * 检查验证码
   */
  Observable<String> checkPhoneCode(String phone, String code);

  /**
   * 检查上一笔订单状态
   */
  Observable<Boolean> checkLastOrderStatus(String chatId, String saleId);

  /**
   * 开始
   */
  void start();

  /**
   * 销毁
   */
  void destroy();

  //----------------------------------- 发言申请相关

  /**
   * 设置发言申请可见状态
   *
   * @param isShow 是否显示
   */
  void setSpeakApplyVisible(boolean isShow);

  /**
   * 监听发言申请可见状态事件
   *
   * @return 发言申请可见状态Observable
   */
  Observable<Boolean> getObservableOfSpeakApplyVisible();

  /**
   * 返回发言申请可见状态
   *
   * @return 发言申请是否可见
   */
  boolean isSpeakApplyVisible();
}
