/*
 * Keeps a live-selling room's client state: a paged product catalogue with shelf flags, the
 * product being explained, like counts, reward settings, the gift total, and whether the product
 * panel and the speak-apply control are shown. Products load page by page from the web server into
 * an ordered map keyed by product id. Shelf-change broadcasts, cached and live, set which ids are
 * on the shelf, and ids not yet loaded wait in pendingShelfIds until a page brings them in.
 * Teachers and assistants send shelf, explain and visibility changes as broadcasts and see every
 * product, while other users see only products on the shelf. The constructor runs start(), which
 * creates the subjects that destroy() later completes, and every subscription made here is tied to
 * this view model through AutoDispose.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPSpeakVisibleModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel;
import com.baijiayun.livecore.models.livereward.LPRewardConfigResponse;
import com.baijiayun.livecore.models.livereward.LPRewardDataModel;
import com.baijiayun.livecore.models.livereward.LPRewardMessageModel;
import com.baijiayun.livecore.models.livereward.LPRewardModel;
import com.baijiayun.livecore.models.livereward.LPRewardResultModel;
import com.baijiayun.livecore.models.request.LPReqStartRechargeModel;
import com.baijiayun.livecore.models.roomresponse.LPResLiveLikeModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.models.roomresponse.LPResShelfUpdateModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.network.model.LPShortResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LPLiveShowViewModel extends LPBaseViewModel implements LiveShowVM {

    /**
     * Counts pages already merged, not items: loadProductPage sends it beside PAGE_SIZE, and
     * onProductPageLoaded adds one per page. With 45 products it goes 0, 1, 2, 3 over three loads,
     * and resetting it to 0 makes the next load rebuild the map.
     */
    public int productPageOffset;
    public static final int PAGE_SIZE = 20;
    public final LPKVOSubject<Integer> liveLikeCountSubject = new LPKVOSubject<>(0);
    /**
     * Maps product id to product in load order. A first-page load replaces it with a fresh map,
     * while later pages and shelf updates change the held map in place.
     */
    public final LPKVOSubject<Map<String, LPLiveProductModel>> productMapSubject = new LPKVOSubject<>(new LinkedHashMap<>());
    public final LPKVOSubject<Integer> productCountSubject = new LPKVOSubject<>(0);
    /**
     * Holds a blank product rather than null when nothing is explained; the code here never stores
     * null.
     */
    public final LPKVOSubject<LPLiveProductModel> explainProductSubject = new LPKVOSubject<>(new LPLiveProductModel());
    /**
     * Shelf ids from the latest broadcast whose products were not loaded yet; onProductPageLoaded
     * flags each one and removes it once its page arrives.
     */
    public final List<String> pendingShelfIds = new ArrayList<>();
    public Observable<LPResLiveLikeModel> liveLikeObservable;

    /**
     * The last shelf model received, or the one setProductVisible built when none had arrived. Its
     * enable and refProductId are copied into outgoing shelf broadcasts.
     */
    public LPResShelfUpdateModel shelfUpdateModel;
    /**
     * Ids on the shelf per the latest shelf broadcast. It is null before any arrives, which makes
     * applyShelfFlags mark every search result as off the shelf.
     */
    public String[] shelfIds;
    /**
     * True while the map holds fewer products than the server total from the last page; it starts
     * false, so requestNextPage does nothing until a page has loaded.
     */
    public boolean hasMoreProducts;
    /**
     * These subjects are created in start() rather than at declaration and completed in destroy().
     * The behavior subjects replay their latest value to late subscribers.
     */
    public PublishSubject<LPLiveRewardConfigModel> specialEffectsSubject;
    public BehaviorSubject<Boolean> productVisibleSubject;
    public BehaviorSubject<Boolean> speakApplyVisibleSubject;
    public BehaviorSubject<LPRewardConfigResponse> rewardConfigSubject;
    public BehaviorSubject<Integer> giftCountSubject;

    /**
     * start() runs here, so products, likes, broadcasts and reward data are requested as soon as
     * the view model exists.
     */
    public LPLiveShowViewModel(LPSDKContext lpsdkContext) {
        super(lpsdkContext);
        start();
    }

    @Override
    public Observable<Boolean> checkLastOrderStatus(String pid, String outTradeNo) {
        return getLPSDKContext().getWebServer().a(pid, outTradeNo);
    }

    @Override
    public Observable<String> checkPhoneCode(String pid, String phone) {
        return getLPSDKContext().getWebServer().c(pid, phone);
    }

    @Override
    public void destroy() {
        // Completing the subjects ends the streams that the getObservableOf methods hand out
        // directly. The KVO-backed like, count, map and explain streams are not completed here.
        super.destroy();
        specialEffectsSubject.onComplete();
        productVisibleSubject.onComplete();
        speakApplyVisibleSubject.onComplete();
        pendingShelfIds.clear();
        rewardConfigSubject.onComplete();
        giftCountSubject.onComplete();
    }

    @Override
    public Observable<Integer> getAccountBalance(String phone) {
        return getLPSDKContext().getWebServer().a(phone);
    }

    @Override
    public LPLiveProductModel getExplainProduct() {
        return explainProductSubject.getParameter();
    }

    @Override
    public int getGiftAll2() {
        // Reads 0 when the subject holds no value.
        return giftCountSubject.getValue() == null ? 0 : giftCountSubject.getValue();
    }

    @Override
    public int getLiveLikeCount() {
        return liveLikeCountSubject.getParameter();
    }

    @Override
    public int getLiveShowType() {
        return getLPSDKContext().getRoomInfo().enableLiveSell;
    }

    @Override
    public Observable<Integer> getObservableOfGiftCountChange() {
        return giftCountSubject;
    }

    @Override
    public Observable<Integer> getObservableOfLiveLikeCountChange() {
        return liveLikeCountSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfProductCount() {
        return productCountSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return explainProductSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfProductVisible() {
        return productVisibleSubject;
    }

    @Override
    public Observable<LPRewardConfigResponse> getObservableOfRewardConfigUpdate() {
        return rewardConfigSubject;
    }

    @Override
    public Observable<LPResSellProductModel> getObservableOfSearchResults(String keyword) {
        // Searches in a single request: offset 0 and 9999 go in the slots that loadProductPage
        // fills with the page and PAGE_SIZE. applyShelfFlags flags the results and filters them by
        // role, and they are never merged into the product map.
        return getLPSDKContext().getWebServer().requestProducts(
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                keyword,
                new int[]{0, 9999})
                .map(this::applyShelfFlags);
    }

    @Override
    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        // Each change of the product map goes through filterOnShelfProducts, so viewers get only
        // on-shelf products while teachers and assistants get all of them.
        return productMapSubject
                .newObservableOfParameterChanged()
                .toObservable()
                .map(this::filterOnShelfProducts);
    }

    @Override
    public Observable<Boolean> getObservableOfSpeakApplyVisible() {
        return speakApplyVisibleSubject;
    }

    @Override
    public Observable<LPLiveRewardConfigModel> getObservableOfSpecialEffectsDisplay() {
        return specialEffectsSubject;
    }

    @Override
    public Observable<LPRechargeParamsModel> getObservableOfStartRecharge(int amount, String channelId) {
        // The request pairs the caller's amount and channel id with the room id and the current
        // user's number and name.
        LPReqStartRechargeModel paramsModel = new LPReqStartRechargeModel(
                LiveSDK.WX_PAY_APP_ID,
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getCurrentUser().getNumber(),
                getLPSDKContext().getCurrentUser().getName(),
                amount,
                channelId
        );
        return getLPSDKContext().getWebServer().a(paramsModel);
    }

    @Override
    public int getProductCount() {
        return productCountSubject.getParameter();
    }

    @Override
    public List<LPLiveProductModel> getProductsNotSale() {
        // Unlike getSellProductsAll, this method and getProductsOnSale ignore role and split the
        // loaded map by shelf flag only.
        List<LPLiveProductModel> result = new ArrayList<>();
        for (LPLiveProductModel product : productMapSubject.getParameter().values()) {
            if (!product.isOnShelf()) {
                result.add(product);
            }
        }
        return result;
    }

    @Override
    public List<LPLiveProductModel> getProductsOnSale() {
        List<LPLiveProductModel> result = new ArrayList<>();
        for (LPLiveProductModel product : productMapSubject.getParameter().values()) {
            if (product.isOnShelf()) {
                result.add(product);
            }
        }
        return result;
    }

    @Override
    public List<LPLiveProductModel> getSellProductsAll() {
        return filterOnShelfProducts(productMapSubject.getParameter());
    }

    @Override
    public Observable<Boolean> getVerificationCode(String phone) {
        return getLPSDKContext().getWebServer()
                .b(String.valueOf(getLPSDKContext().getRoomInfo().roomId), phone);
    }

    @Override
    public boolean isProductVisible() {
        // Reads false until the first shelf broadcast supplies a value, because start() creates
        // this subject empty.
        return productVisibleSubject.getValue() != null && productVisibleSubject.getValue();
    }

    @Override
    public boolean isSpeakApplyVisible() {
        // Reads true until told otherwise, because start() creates this subject with true as its
        // default.
        return speakApplyVisibleSubject != null && speakApplyVisibleSubject.getValue();
    }

    @Override
    public void refreshProductList() {
        // With the offset at 0, onProductPageLoaded starts a new map instead of appending.
        productPageOffset = 0;
        loadProductPage();
    }

    @Override
    public void requestChangeSaleState(String productId, boolean onSale) {
        // Only teachers and assistants may broadcast shelf changes; for anyone else the call does
        // nothing.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        // Builds the full on-shelf id list after the change, not a delta. It takes every loaded
        // product already on the shelf, adds productId when putting it on sale, and leaves it out
        // when taking it off.
        Map<String, LPLiveProductModel> currentMap = new HashMap<>(productMapSubject.getParameter());
        List<String> targetShelfIds = new ArrayList<>();
        for (Map.Entry<String, LPLiveProductModel> entry : currentMap.entrySet()) {
            if (onSale) {
                if (entry.getValue().isOnShelf() || productId.equals(entry.getKey())) {
                    targetShelfIds.add(entry.getKey());
                }
            } else if (entry.getValue().isOnShelf() && !productId.equals(entry.getKey())) {
                targetShelfIds.add(entry.getKey());
            }
        }
        // Ids from the last broadcast that are not loaded are carried over too, so unseen products
        // stay on the shelf. Example: map {A on, B off, C on} and shelfIds [A, C, D]. Putting B on
        // sale yields A, B, C and D, and taking C off yields A and D.
        if (shelfIds != null) {
            for (String id : shelfIds) {
                if (!currentMap.containsKey(id) && !targetShelfIds.contains(id)
                        && (onSale || !productId.equals(id))) {
                    targetShelfIds.add(id);
                }
            }
        }
        String[] idsArray = new String[targetShelfIds.size()];
        for (int i = 0; i < idsArray.length; i++) {
            idsArray[i] = targetShelfIds.get(i);
        }
        LPResShelfUpdateModel sellModel = new LPResShelfUpdateModel(idsArray, onSale ? 1 : 0, productId);
        // Copying enable and refProductId keeps panel visibility and the explained product
        // unchanged for receivers, since handleShelfUpdate resets both from each broadcast.
        if (shelfUpdateModel != null) {
            sellModel.enable = shelfUpdateModel.enable;
            sellModel.refProductId = shelfUpdateModel.refProductId;
        }
        getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, sellModel, true);
    }

    @Override
    public void requestExplainProduct(String productId) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return;
        }
        // An empty id broadcasts the current shelf with no referenced product, which
        // handleShelfUpdate turns into a blank explained product on each receiver.
        if (TextUtils.isEmpty(productId)) {
            LPResShelfUpdateModel explainModel = new LPResShelfUpdateModel(shelfIds, productId);
            explainModel.enable = shelfUpdateModel.enable;
            getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, explainModel, true);
            return;
        }
        // A non-empty id is broadcast only when it appears in the last shelf list; explaining a
        // product that is not on the shelf sends nothing.
        boolean containsId = false;
        for (String shelfId : shelfIds) {
            if (TextUtils.equals(shelfId, productId)) {
                containsId = true;
                break;
            }
        }
        if (containsId) {
            LPResShelfUpdateModel explainModel = new LPResShelfUpdateModel(shelfIds, productId);
            explainModel.enable = shelfUpdateModel.enable;
            getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, explainModel, true);
        }
    }

    @Override
    public void requestLiveLikeCount() {
        // The request carries only its type and the current user as JSON.
        JsonObject jsonObject = buildRequest(LIVE_LIKE_COUNT_REQ);
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    @Override
    public void requestNextPage() {
        if (!hasMoreProducts) {
            return;
        }
        loadProductPage();
    }

    @Override
    public void requestSendLiveLike(int count) {
        // Zero or negative counts are dropped without sending a request.
        if (count <= 0) {
            return;
        }
        JsonObject jsonObject = buildRequest(LIVE_LIKE_REQ);
        jsonObject.addProperty("like_count", count);
        getLPSDKContext().getRoomServer().sendRequest(jsonObject);
    }

    @Override
    public Observable<Boolean> requestSortOnSellProducts(List<LPLiveProductModel> sortedList) {
        // display_order is the 1-based list position: [X, Y, Z] sends X as 1, Y as 2 and Z as 3.
        // The local map is not reordered here.
        JsonArray sortArray = new JsonArray();
        for (int i = 0; i < sortedList.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", sortedList.get(i).getId());
            item.addProperty("display_order", i + 1);
            sortArray.add(item);
        }
        return getLPSDKContext().getWebServer()
                .requestProductSort(String.valueOf(getLPSDKContext().getRoomInfo().roomId), sortArray.toString());
    }

    @Override
    public void setProductVisible(boolean visible) {
        // When no model has been received, one is built from the current shelf ids, so the
        // broadcast still carries the shelf list.
        if (shelfUpdateModel == null) {
            shelfUpdateModel = new LPResShelfUpdateModel(shelfIds, 0, "");
        }
        shelfUpdateModel.enable = visible;
        // Hiding also clears the referenced product, so receivers reset the explained product
        // along with the panel.
        if (!visible) {
            shelfUpdateModel.refProductId = "";
        }
        getLPSDKContext().getGlobalVM().sendBroadCast(PRODUCT_SHELF_CHANGE, shelfUpdateModel, true);
    }

    @Override
    public void setSpeakApplyVisible(boolean visible) {
        // There is no role check here, unlike the shelf and explain requests.
        JsonObject visibleJson = new JsonObject();
        visibleJson.addProperty("enable", visible);
        getLPSDKContext().getGlobalVM().sendBroadCast(SPEAK_APPLY_VISIBILITY_CHANGE, visibleJson, true);
    }

    @Override
    public void start() {
        // The subjects are created before anything can emit into them. Speak apply defaults to
        // visible and the gift count to 0, while product visibility stays empty until a shelf
        // broadcast arrives.
        specialEffectsSubject = PublishSubject.create();
        productVisibleSubject = BehaviorSubject.create();
        speakApplyVisibleSubject = BehaviorSubject.createDefault(true);
        rewardConfigSubject = BehaviorSubject.create();
        giftCountSubject = BehaviorSubject.createDefault(0);

        productPageOffset = 0;
        // Loads the first page; after that, hasMoreProducts gates further pages through
        // requestNextPage.
        loadProductPage();

        getLiveLikeObservable()
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::updateLiveLikeCount);

        // Cached and live shelf broadcasts share one pipeline. The subscription is in place before
        // requestBroadcastCache is called below, so the cached reply goes through the same
        // handling.
        getLPSDKContext().getGlobalVM()
                .getPublishSubjectForBroadcastCacheRev()
                .mergeWith(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev())
                .filter(m -> PRODUCT_SHELF_CHANGE.equals(m.key))
                .filter(m -> {
                    Object value = m.value;
                    // A payload may arrive as a JSON string holding the model or as an object; an
                    // empty string is dropped before parsing.
                    if (value instanceof JsonPrimitive) {
                        return !TextUtils.isEmpty(((JsonPrimitive) value).getAsString());
                    }
                    return !TextUtils.isEmpty(LPJsonUtils.toJsonObject(value).toString());
                })
                .map(m -> {
                    Object value = m.value;
                    if (value instanceof JsonPrimitive) {
                        return (LPResShelfUpdateModel) LPJsonUtils.parseString(((JsonPrimitive) value).getAsString(), LPResShelfUpdateModel.class);
                    }
                    return (LPResShelfUpdateModel) LPJsonUtils.parseJsonObject(LPJsonUtils.toJsonObject(value), LPResShelfUpdateModel.class);
                })
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::handleShelfUpdate);
        getLPSDKContext().getGlobalVM().requestBroadcastCache(PRODUCT_SHELF_CHANGE);

        // The speak-apply payload is read as a JSON string, and the text is parsed into the model;
        // an empty text is dropped.
        getLPSDKContext().getGlobalVM()
                .getPublishSubjectForBroadcastCacheRev()
                .mergeWith(getLPSDKContext().getGlobalVM().getPublishSubjectForBroadcastRev())
                .filter(m -> SPEAK_APPLY_VISIBILITY_CHANGE.equals(m.key))
                .filter(m -> {
                    JsonElement value = (JsonElement) m.value;
                    return !TextUtils.isEmpty(LPJsonUtils.gson.fromJson(value, String.class));
                })
                .map(m -> {
                    JsonElement value = (JsonElement) m.value;
                    return (LPSpeakVisibleModel) LPJsonUtils.parseString(LPJsonUtils.gson.fromJson(value, String.class), LPSpeakVisibleModel.class);
                })
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::handleSpeakApplyVisible);
        getLPSDKContext().getGlobalVM().requestBroadcastCache(SPEAK_APPLY_VISIBILITY_CHANGE);

        // Each sell-update signal reloads from the first page, which replaces the map.
        getLPSDKContext().getGlobalVM()
                .getObservableOfSellUpdate()
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onSellUpdated);

        // Custom images come only from live broadcasts, with no cache merge or cache request, so
        // effects sent before this subscription are not handled.
        getLPSDKContext().getGlobalVM()
                .getPublishSubjectForBroadcastRev()
                .filter(m -> CUSTOM_IMAGE.equals(m.key))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::handleCustomImage);

        // Reward settings and the gift total are fetched once here; triggerUpdateRewardConfig
        // fetches the settings again.
        fetchRewardConfig();
        fetchRewardGiftCount();
    }

    @Override
    public Observable<LPRewardResultModel> startReward(LPRewardModel model) {
        // doAfterNext posts a chat message for each result after the subscriber has received it.
        // An error emits no result, so no message is sent.
        return getLPSDKContext().getWebServer()
                .a(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                        getLPSDKContext().getCurrentUser().getNumber(),
                        getLPSDKContext().getCurrentUser().getName(),
                        model)
                .doAfterNext(rewardResult -> {
                    // The message is built from the request model, not from the server result.
                    LPRewardMessageModel messageModel = buildRewardMessage(model);
                    getLPSDKContext().getChatVM().sendMessage(messageModel.content, messageModel.dataModel);
                });
    }

    @Override
    public void triggerUpdateRewardConfig() {
        fetchRewardConfig();
    }

    private void updateLiveLikeCount(LPResLiveLikeModel likeModel) throws Exception {
        liveLikeCountSubject.setParameter(likeModel.getTotalCount());
    }

    private void handleCustomImage(LPKVModel model) throws Exception {
        JsonObject jsObject = LPJsonUtils.toJsonObject(model.value);
        // A missing custom_img reads as an empty string and a missing gift_url as null.
        String customImg = jsObject.get("custom_img") == null ? "" : jsObject.get("custom_img").getAsString();
        String giftUrl = jsObject.get("gift_url") == null ? null : jsObject.get("gift_url").getAsString();
        int specialEffects = jsObject.get("special_effects").getAsInt();
        // A special_effects value of 0 neither raises the gift count nor emits an effect. Any
        // other value does both, adding one to the count per broadcast.
        if (specialEffects != 0) {
            giftCountSubject.onNext(giftCountSubject.getValue() + 1);
            specialEffectsSubject.onNext(new LPLiveRewardConfigModel(giftUrl, customImg, specialEffects));
        }
    }

    public final List<LPLiveProductModel> filterOnShelfProducts(Map<String, LPLiveProductModel> productMap) {
        // The copy keeps the input's order and leaves the caller's map untouched. Teachers and
        // assistants get every product; others get only those flagged on the shelf.
        Map<String, LPLiveProductModel> productMapTemp = new LinkedHashMap<>(productMap);
        List<LPLiveProductModel> result = new ArrayList<>();
        if (getLPSDKContext().isTeacherOrAssistant()) {
            result.addAll(productMapTemp.values());
        } else {
            for (Map.Entry<String, LPLiveProductModel> entry : productMapTemp.entrySet()) {
                LPLiveProductModel product = entry.getValue();
                if (product.isOnShelf()) {
                    result.add(product);
                }
            }
        }
        return result;
    }

    public final LPResSellProductModel filterSellProductsForRole(LPResSellProductModel sellProductModel) {
        // For viewers the total is recounted from this result: 5 products returned with 2 on the
        // shelf gives a total of 2, not the server total.
        LPResSellProductModel result = new LPResSellProductModel();
        if (getLPSDKContext().isTeacherOrAssistant()) {
            result.setTotal(sellProductModel.getTotal());
            result.setProductModels(new ArrayList<>(sellProductModel.getProductModels()));
        } else {
            result.setTotal(0);
            result.setProductModels(new ArrayList<>());
            for (LPLiveProductModel product : sellProductModel.getProductModels()) {
                if (product.isOnShelf()) {
                    result.setTotal(result.getTotal() + 1);
                    result.getProductModels().add(product);
                }
            }
        }
        return result;
    }

    public final JsonObject buildRequest(String type) {
        // Base room-server request: MESSAGE_TYPE set to the given type plus the current user as
        // JSON; callers add their own fields.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(MESSAGE_TYPE, type);
        jsonObject.add("user", LPJsonUtils.toJsonObject(getLPSDKContext().getCurrentUser()));
        return jsonObject;
    }

    /**
     * The server result carries no shelf state, so flags come from the last broadcast ids. This is
     * then trimmed by role. Before any shelf broadcast nothing is on the shelf.
     */
    private LPResSellProductModel applyShelfFlags(LPResSellProductModel model) throws Exception {
        // Example: with shelfIds [A, C] and results A and B, A is flagged on and B off before the
        // role filter.
        List<String> idList = shelfIds == null ? new ArrayList<>() : Arrays.asList(shelfIds);
        for (LPLiveProductModel product : model.getProductModels()) {
            product.setOnShelf(idList.contains(product.getId()));
        }
        return filterSellProductsForRole(model);
    }

    private void handleExplainProduct(LPLiveProductModel product) throws Exception {
        // A null product becomes a blank one, so the subject never holds null.
        if (product == null) {
            explainProductSubject.setParameter(new LPLiveProductModel());
        } else {
            explainProductSubject.setParameter(product);
        }
    }

    private void handleRewardConfig(LPShortResult shortResult) throws Exception {
        LPRewardConfigResponse configResponse = new LPRewardConfigResponse();
        // data is read as an array. Elements that are not objects are skipped, types other than
        // "1" and "2" are ignored, and a later entry of the same type replaces an earlier one.
        JsonArray jsonArray = (JsonArray) shortResult.data;
        for (JsonElement element : jsonArray) {
            if (element instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) element;
                String rewardType = jsonObject.get("type").getAsString();
                // Type "1" is parsed with String data into cashRewardModel; type "2" is parsed
                // with LPLiveRewardConfigModel data into giftRewardModel.
                if ("1".equals(rewardType)) {
                    configResponse.cashRewardModel = (LPRewardDataModel) LPJsonUtils.parseJsonObject(jsonObject, new TypeToken<LPRewardDataModel<String>>() {
                    }.getType());
                } else if ("2".equals(rewardType)) {
                    configResponse.giftRewardModel = (LPRewardDataModel) LPJsonUtils.parseJsonObject(jsonObject, new TypeToken<LPRewardDataModel<LPLiveRewardConfigModel>>() {
                    }.getType());
                }
            }
        }
        rewardConfigSubject.onNext(configResponse);
    }

    private void onRewardConfigError(Throwable throwable) throws Exception {
        // On failure an empty response is emitted, so subscribers still receive a value.
        rewardConfigSubject.onNext(new LPRewardConfigResponse());
    }

    private void onProductPageLoaded(LPResSellProductModel sellModel) throws Exception {
        List<LPLiveProductModel> products = sellModel.getProductModels();
        Map<String, LPLiveProductModel> currentMap;
        // Page 0 starts a new map, so a refresh drops products the server no longer returns; later
        // pages add to the map held by the subject.
        if (productPageOffset == 0) {
            currentMap = new LinkedHashMap<>();
        } else {
            currentMap = productMapSubject.getParameter();
        }
        if (products != null) {
            for (LPLiveProductModel product : products) {
                if (product == null) {
                    continue;
                }
                // The lookup uses the previous map even on page 0, so a refresh keeps each
                // product's local shelf flag instead of the server copy's.
                LPLiveProductModel existingProduct = productMapSubject.getParameter().get(product.getId());
                if (existingProduct != null) {
                    product.setOnShelf(existingProduct.isOnShelf());
                }
                currentMap.put(product.getId(), product);
            }
        }
        // Looping over a copy allows matched ids to be removed from pendingShelfIds inside the
        // loop.
        List<String> shelfIdCopy = new ArrayList<>(pendingShelfIds);
        for (String shelfId : shelfIdCopy) {
            LPLiveProductModel product = currentMap.get(shelfId);
            if (product != null) {
                product.setOnShelf(true);
                pendingShelfIds.remove(shelfId);
            }
        }
        // An empty page while the map is still short of the total restarts loading from page 0 and
        // discards this result, leaving the published map, counts and hasMoreProducts unchanged.
        if (currentMap.size() < sellModel.getTotal() && (products == null || products.isEmpty())) {
            productPageOffset = 0;
            loadProductPage();
            return;
        }
        // For viewers the count is the number of shelf ids present in the map: shelfIds [A, B, D]
        // with only A and B loaded gives 2. The count is not touched before any shelf broadcast.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            if (shelfIds != null) {
                int count = 0;
                for (String id : shelfIds) {
                    if (currentMap.containsKey(id)) {
                        count++;
                    }
                }
                productCountSubject.setParameter(count);
            }
        }
        productMapSubject.setParameter(currentMap);
        // Teachers and assistants count every product, so they take the server total.
        if (sellModel.getTotal() != productCountSubject.getParameter() && getLPSDKContext().isTeacherOrAssistant()) {
            productCountSubject.setParameter(sellModel.getTotal());
        }
        // Example with total 45 and PAGE_SIZE 20: after pages 0, 1 and 2 the map holds 20, 40 and
        // 45, so hasMoreProducts goes true, true, false and the offset ends at 3.
        hasMoreProducts = currentMap.size() < sellModel.getTotal();
        productPageOffset += 1;
    }

    private void handleShelfUpdate(LPResShelfUpdateModel shelfModel) throws Exception {
        // Stored before the null check, so visibility and the last model follow every broadcast,
        // even one without ids.
        shelfUpdateModel = shelfModel;
        if (productVisibleSubject != null) {
            productVisibleSubject.onNext(shelfModel.enable);
        }
        Map<String, LPLiveProductModel> currentProducts = productMapSubject.getParameter();
        // shelfIds is overwritten even with null, and the early return then leaves flags, counts
        // and the explained product as they were.
        shelfIds = shelfModel.getShelfIds();
        if (shelfIds == null) {
            return;
        }
        pendingShelfIds.clear();
        // 清除所有商品的上架标记，再根据 shelf ids 重新设置
        for (Map.Entry<String, LPLiveProductModel> entry : currentProducts.entrySet()) {
            entry.getValue().setOnShelf(false);
        }
        for (String id : shelfIds) {
            LPLiveProductModel product = currentProducts.get(id);
            if (product == null) {
                // The list is cleared on each broadcast with ids, so it only holds unloaded ids
                // from the latest list. onProductPageLoaded removes one entry per match.
                pendingShelfIds.add(id);
            } else {
                product.setOnShelf(true);
            }
        }
        // The viewer count covers only loaded shelf ids; onProductPageLoaded recounts as the
        // pending ones arrive.
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            int count = 0;
            for (String id : shelfIds) {
                if (currentProducts.containsKey(id)) {
                    count++;
                }
            }
            productCountSubject.setParameter(count);
        }
        productMapSubject.setParameter(currentProducts);
        // A referenced id fetches that product from the web server; an empty one resets the
        // explained product to blank.
        if (!TextUtils.isEmpty(shelfModel.refProductId)) {
            fetchExplainProduct(shelfModel.refProductId);
        } else {
            explainProductSubject.setParameter(new LPLiveProductModel());
        }
    }

    private void handleSpeakApplyVisible(LPSpeakVisibleModel speakVisibleModel) throws Exception {
        speakApplyVisibleSubject.onNext(speakVisibleModel.enable);
    }

    private void onRewardCountUpdate(Integer total) throws Exception {
        giftCountSubject.onNext(total);
    }

    private void onSellUpdated(Boolean updated) throws Exception {
        // The signal's value is ignored; any emission reloads from page 0.
        productPageOffset = 0;
        loadProductPage();
    }

    public final LPRewardMessageModel buildRewardMessage(LPRewardModel model) {
        LPMessageDataModel messageDataModel = new LPMessageDataModel();
        switch (model.type) {
            case 1:
                messageDataModel.type = "reward-cash";
                // money is divided by 100 as a float, so 150 gives "1.5" and 100 gives "1.0".
                messageDataModel.price = String.valueOf(model.money / 100F);
                break;
            case 2:
                messageDataModel.type = "reward-gift";
                messageDataModel.giftImg = model.customImg;
                messageDataModel.giftName = model.rewardName;
                // The boolean is sent as 1 or 0 in the chat data.
                if (model.isFloat) {
                    messageDataModel.isFloat = 1;
                } else {
                    messageDataModel.isFloat = 0;
                }
                break;
            // Any other type produces a message whose data model has no fields set here.
            default:
                break;
        }
        // The content is empty; the reward details travel in the data model.
        LPRewardMessageModel rewardMessageModel = new LPRewardMessageModel("", messageDataModel);
        return rewardMessageModel;
    }

    public final void fetchExplainProduct(String productId) {
        // Only the first reply is used, and handleExplainProduct makes it the explained product.
        getLPSDKContext().getWebServer()
                .requestProduct(getLPSDKContext().getRoomToken(),
                        getLPSDKContext().getPartnerId(),
                        String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                        productId)
                .firstElement()
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::handleExplainProduct);
    }

    public final void fetchRewardConfig() {
        getLPSDKContext().getWebServer().requestRewardConfig(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::handleRewardConfig, this::onRewardConfigError);
    }

    public final void fetchRewardGiftCount() {
        // A response without rewardGift counts as 0. Errors are ignored, leaving the previous
        // count in place.
        getLPSDKContext().getWebServer().requestRewardCount(String.valueOf(getLPSDKContext().getRoomInfo().roomId))
                .map(response -> response.rewardGift != null ? response.rewardGift.totalCount : 0)
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onRewardCountUpdate, throwable -> {
                });
    }

    public final void loadProductPage() {
        // Errors are ignored, and the offset advances only in onProductPageLoaded, so after a
        // failure the next load asks for the same page again.
        getLPSDKContext().getWebServer().requestProducts(
                String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                null,
                new int[]{productPageOffset, PAGE_SIZE})
                .firstElement()
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onProductPageLoaded, throwable -> {
                });
    }

    public final Observable<LPResLiveLikeModel> getLiveLikeObservable() {
        // Built once and cached, so the like subscription in start() and any other caller share
        // one emitter over the room server.
        if (liveLikeObservable == null) {
            liveLikeObservable = LPObservable.create(
                    new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                            LPResLiveLikeModel.class, LIVE_LIKE));
        }
        return liveLikeObservable;
    }

    public static final String TAG = "LPLiveShowViewModel";

    /**
     * Property name under which buildRequest stores the request type.
     */
    public static final String MESSAGE_TYPE = "message_type";
    public static final String LIVE_LIKE_COUNT_REQ = "live_like_count_req";
    public static final String LIVE_LIKE_REQ = "live_like_req";
    /**
     * Used both when sending shelf broadcasts and when picking them out of received broadcasts and
     * the cache.
     */
    public static final String PRODUCT_SHELF_CHANGE = "bjy_product_shelf_change";
    /**
     * Passed to the emitter that getLiveLikeObservable builds.
     */
    public static final String LIVE_LIKE = "live_like";
    public static final String CUSTOM_IMAGE = "custom_image";
    public static final String SPEAK_APPLY_VISIBILITY_CHANGE = "live_speak_apply_visibility_change";
}
