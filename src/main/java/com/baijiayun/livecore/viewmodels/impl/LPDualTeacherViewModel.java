/*
 * Forwards classroom-interaction features to shared room objects. Observables and kick-out
 * requests go to the global view model, settings are read from room info and partner config, and
 * star-change and interaction-effect requests are sent as room-server broadcasts. The two
 * broadcast methods send nothing unless the current user is a teacher or assistant, and the class
 * keeps no state of its own.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 双师模式管理类
 */

public class LPDualTeacherViewModel extends LPBaseViewModel implements DualTeacherVM {

    public LPDualTeacherViewModel(LPSDKContext LPSDKContext) {
        super(LPSDKContext);
    }

    @Override
    public Observable<String> getObservableOfSetSpeechChair() {
        return getLPSDKContext().getGlobalVM().getObservableOfSetSpeechChair();
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        return getLPSDKContext().getRoomInfo().autoStartCloudRecord;
    }

    @Override
    public Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange() {
        return getLPSDKContext().getGlobalVM().getDualTeacherInteraction();
    }

    @Override
    public List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType() {
        // The config value is split on commas without trimming, and each piece is converted by
        // InterfaceType.from in order; an empty value still yields a one-element list.
        String[] interfaceTypeStringArray = getLPSDKContext().getPartnerConfig().notStarStudentInterfaceType.split(",");
        List<LPDualTeacherStarChangeModel.InterfaceType> interfaceTypeList = new ArrayList<>();
        for (String type : interfaceTypeStringArray) {
            interfaceTypeList.add(LPDualTeacherStarChangeModel.InterfaceType.from(type));
        }
        return interfaceTypeList;
    }

    @Override
    public void requestDualTeacherKickOutUser(String userId) {
        // The one-argument form passes true for both flags.
        getLPSDKContext().getGlobalVM().requestKickOutUser(userId, true, true);
    }

    @Override
    public void requestDualTeacherKickOutUser(String userId, boolean isKickWithDocumentCameraUser) {
        // Sends two kick-out requests for the same user, the first with the second argument true
        // and the next with it false, both carrying the given flag.
        getLPSDKContext().getGlobalVM().requestKickOutUser(userId, true, isKickWithDocumentCameraUser);
        getLPSDKContext().getGlobalVM().requestKickOutUser(userId, false, isKickWithDocumentCameraUser);
    }

    @Override
    public void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType, String studentId) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPDualTeacherStarChangeModel model = new LPDualTeacherStarChangeModel(interfaceType.getType(), studentId);
            // Broadcast as user_star_change with the interface type's code and the student id.
            getLPSDKContext().getRoomServer().requestBroadcastSend("user_star_change", LPJsonUtils.toJsonObject(model), true, true);
        }
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect() {
        return getLPSDKContext().getGlobalVM().getObservableOfDualTeacherInteractionEffect();
    }

    @Override
    public void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect type, String name, String videoId) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPDualTeacherInteractionModel effectModel = new LPDualTeacherInteractionModel();
            effectModel.value = type;
            effectModel.deviceId = videoId;
            effectModel.name = name;
            // The effect value, device id and name are packed into one model and broadcast as
            // interaction_effect.
            getLPSDKContext().getRoomServer().requestBroadcastSend("interaction_effect", LPJsonUtils.toJsonObject(effectModel), false, true);
        }
    }

    @Override
    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchGalleyLayout();
    }

    @Override
    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchSpeechLayout();
    }

}
