/*
 * Exercises the live-sell view model on teacher and student clients: the shelf, paging of the
 * product catalogue, explaining, search, sort, visibility settings, phone verification, likes,
 * rewards and recharge. The teacher's product list holds every product, with the shelf marked
 * among them. A student's list holds only the shelf. Shelf changes travel by broadcast, and the
 * room server caches them for clients who arrive later. Tests that need 21 products rewrite the
 * server's room file before the teacher enters, so the catalogue spans two pages of twenty.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static com.baijiayun.livecore.viewmodels.impl.TwoClientRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel;
import com.baijiayun.livecore.models.livereward.LPRechargeParamsModel;
import com.baijiayun.livecore.models.livereward.LPRewardModel;
import com.baijiayun.livecore.viewmodels.LiveShowVM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.observers.TestObserver;
import localserver.LiveFeatureRoutes;
import localserver.LiveServer;

/** Live sell through LiveRoom.getLiveShowVM(), a teacher and a student in one room. */
@RunWith(RobolectricTestRunner.class)
public class LPLiveShowViewModelTest {
    @Rule
    public TwoClientRoom room = new TwoClientRoom();

    /**
     * Product ids in list order, so order is checked along with content.
     */
    private static List<String> ids(List<LPLiveProductModel> products) {
        return products.stream().map(LPLiveProductModel::getId).collect(Collectors.toList());
    }

    /**
     * Gives the room 21 products ("Tea 4" to "Tea 21" after the three), so p21 is on a second page,
     * and enters the teacher, who loads both pages.
     */
    private LiveShowVM teacherWithTwentyOneProducts() throws Exception {
        // Builds JSON entries p4 to p21, each starting with a comma, to be spliced in after the
        // existing "Pot" entry.
        StringBuilder more = new StringBuilder();
        for (int i = 4; i <= 21; i++) {
            more.append(", {\"id\": \"p").append(i).append("\", \"name\": \"Tea ").append(i).append("\"}");
        }
        // Inserting the entries right after the Pot object's closing brace extends the product
        // array; if that text is not found, replace changes nothing and the waits below time out.
        String rooms = TwoClientRoom.ROOMS.replace("\"name\": \"Pot\"}", "\"name\": \"Pot\"}" + more);
        // Written to the file the local server reads through the system property, before the
        // teacher client is made, so the teacher's first load sees all 21 products.
        Files.write(Paths.get(System.getProperty(LiveServer.ROOMS_FILE_PROPERTY)), rooms.getBytes(StandardCharsets.UTF_8));
        LiveShowVM teacher = room.teacher().getLiveShowVM();
        // The first page holds twenty products, so p21 arrives only once the next page is
        // requested.
        await(() -> teacher.getSellProductsAll().size() == 20);
        teacher.requestNextPage();
        await(() -> teacher.getSellProductsAll().size() == 21);
        return teacher;
    }

    @Test
    public void productsPutOnTheShelfReachTheStudentsList() throws Exception {
        LiveShowVM teacher = room.teacher().getLiveShowVM();
        LiveShowVM student = room.student("Zhao").getLiveShowVM();
        // Subscribed before any change, so every shelf the student is told of is recorded.
        TestObserver<List<LPLiveProductModel>> shelf = student.getObservableOfSellProducts().test();
        await(() -> teacher.getSellProductsAll().size() == 3);

        teacher.requestChangeSaleState("p1", true);
        // Waiting for p1 to be on sale before shelving p3 keeps the two changes in order.
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p1")));
        teacher.requestChangeSaleState("p3", true);

        // The student's shelf is read from its latest broadcast, which must list both products in
        // shelf order.
        await(() -> shelf.values().size() > 0 && ids(shelf.values().get(shelf.values().size() - 1)).equals(List.of("p1", "p3")));
        // For a student, getSellProductsAll returns only the shelved products.
        assertEquals(List.of("p1", "p3"), ids(student.getSellProductsAll()));
        // The teacher still sees every product, the shelf marked (from the teacher's own copy of
        // the broadcast, which may come after the student's).
        assertEquals(List.of("p1", "p2", "p3"), ids(teacher.getSellProductsAll()));
        // p2 is the one product not on sale; this is polled because the teacher's lists update
        // from its own copy of the broadcast.
        await(() -> ids(teacher.getProductsNotSale()).equals(List.of("p2")));

        // The explained product reaches the student, a search shows only what is on the shelf.
        teacher.requestExplainProduct("p3");
        await(() -> "p3".equals(student.getExplainProduct().getId()));
        // The student's search for "Po" finds p3, which is on the shelf.
        assertEquals(List.of("p3"), ids(student.getObservableOfSearchResults("Po").blockingFirst().getProductModels()));

        // One who comes later finds the shelf in the room server's cache.
        LiveShowVM late = room.student("Sun").getLiveShowVM();
        // This client enters after both changes, so it can only learn the shelf from the server's
        // cache.
        await(() -> ids(late.getSellProductsAll()).equals(List.of("p1", "p3")));
    }

    @Test
    public void aShelfChangeKeepsShelvedProductsOfPagesNotLoaded() throws Exception {
        LiveShowVM teacher = teacherWithTwentyOneProducts();
        teacher.requestChangeSaleState("p21", true);
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p21")));

        // After a refresh only the first page is loaded, p21 is still on the shelf.
        teacher.refreshProductList();
        await(() -> teacher.getSellProductsAll().size() == 20);
        teacher.requestChangeSaleState("p1", true);
        // getProductsOnSale covers only loaded products, so p21 does not appear here even though
        // it is still shelved.
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p1")));

        // A student's search shows the whole shelf, on every page.
        LiveShowVM student = room.student("Zhao").getLiveShowVM();
        // The student's list shows only p1, because p21 lies on a page the student has not loaded.
        await(() -> ids(student.getSellProductsAll()).equals(List.of("p1")));
        // Search returns the whole shelf across pages, p1 and then p21.
        assertEquals(List.of("p1", "p21"), ids(student.getObservableOfSearchResults("Tea").blockingFirst().getProductModels()));
    }

    @Test
    public void aProductTakenOffBeforeItsPageLoadsIsNotOnSaleWhenItLoads() throws Exception {
        LiveShowVM teacher = teacherWithTwentyOneProducts();
        teacher.requestChangeSaleState("p1", true);
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p1")));
        teacher.requestChangeSaleState("p21", true);
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p1", "p21")));

        // The student has the first page only when p21 is taken off and p2 put on.
        LiveShowVM student = room.student("Zhao").getLiveShowVM();
        // The student has loaded only the first page, so its list does not yet include p21.
        await(() -> ids(student.getSellProductsAll()).equals(List.of("p1")));
        // p21 is taken off while it is absent from the student's list; the later page load must
        // not bring back its old on-sale state.
        teacher.requestChangeSaleState("p21", false);
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p1")));
        teacher.requestChangeSaleState("p2", true);
        // Shelving p2 is a change the student can see, and waiting for it gives the earlier p21
        // change time to arrive as well.
        await(() -> ids(student.getSellProductsAll()).equals(List.of("p1", "p2")));

        student.requestNextPage();
        // On-sale plus not-on-sale counts every loaded product, so 21 means the second page is in.
        await(() -> student.getProductsOnSale().size() + student.getProductsNotSale().size() == 21);
        // p21 arrived as not on sale, so the shelf is still p1 and p2.
        assertEquals(List.of("p1", "p2"), ids(student.getSellProductsAll()));
    }

    @Test
    public void theTeachersSortAndSettingsReachTheStudent() throws Exception {
        LiveShowVM teacher = room.teacher().getLiveShowVM();
        LiveShowVM student = room.student("Zhao").getLiveShowVM();
        await(() -> teacher.getSellProductsAll().size() == 3);
        teacher.requestChangeSaleState("p1", true);
        await(() -> ids(teacher.getProductsOnSale()).equals(List.of("p1")));
        teacher.requestChangeSaleState("p2", true);
        await(() -> ids(student.getSellProductsAll()).equals(List.of("p1", "p2")));

        // Passes the shelf in reversed order; the call emits true when the sort is accepted.
        assertTrue(teacher.requestSortOnSellProducts(List.of(teacher.getSellProductsAll().get(1),
                teacher.getSellProductsAll().get(0))).blockingFirst());
        await(() -> ids(student.getSellProductsAll()).equals(List.of("p2", "p1")));

        teacher.setProductVisible(true);
        teacher.setSpeakApplyVisible(false);
        // One flag is turned on and the other off, so a missed update to either one shows.
        await(() -> student.isProductVisible() && !student.isSpeakApplyVisible());
    }

    @Test
    public void aSearchBeforeAnyShelfChangeFindsTheProducts() throws Exception {
        LiveShowVM teacher = room.teacher().getLiveShowVM();
        LiveShowVM student = room.student("Zhao").getLiveShowVM();

        // With nothing shelved, the teacher's search covers the whole catalogue, while the
        // student's search covers only the empty shelf.
        assertEquals(List.of("p3"), ids(teacher.getObservableOfSearchResults("Po").blockingFirst().getProductModels()));
        assertTrue(student.getObservableOfSearchResults("Po").blockingFirst().getProductModels().isEmpty());
    }

    @Test
    public void aPhoneIsVerifiedWithTheCodeSentToIt() throws Exception {
        LiveShowVM student = room.student("Zhao").getLiveShowVM();

        assertTrue(student.getVerificationCode("13800000000").blockingFirst());
        // The local server keeps the code it sent to each number, and the test reads it back here.
        String code = LiveFeatureRoutes.current().sentCode("13800000000");
        // Any extra leading character makes the code wrong, and the check must fail with
        // LPException.
        student.checkPhoneCode("13800000000", "x" + code).test().awaitDone(5, TimeUnit.SECONDS).assertError(LPException.class);
        // Checking the correct code emits the verified number.
        assertEquals("13800000000", student.checkPhoneCode("13800000000", code).blockingFirst());
    }

    @Test
    public void aLikeRaisesTheCountBothSee() throws Exception {
        LiveShowVM teacher = room.teacher().getLiveShowVM();
        LiveShowVM student = room.student("Zhao").getLiveShowVM();
        TestObserver<Integer> teacherCount = teacher.getObservableOfLiveLikeCountChange().test();

        // 3 + 0 + 1 = 4, so the zero adds nothing and both clients must reach the same total.
        student.requestSendLiveLike(3);
        student.requestSendLiveLike(0);
        teacher.requestSendLiveLike(1);

        await(() -> teacher.getLiveLikeCount() == 4 && student.getLiveLikeCount() == 4);
        // the count is set before its observers are told
        await(() -> teacherCount.values().size() > 0 && teacherCount.values().get(teacherCount.values().size() - 1) == 4);
    }

    @Test
    public void aRewardIsSentAndItsChatMessageArrives() throws Exception {
        LiveRoom teacherRoom = room.teacher();
        LiveShowVM teacher = teacherRoom.getLiveShowVM();
        // the default count, then the one the view model fetched when it was made: the reward is
        // sent after that, so its broadcast is counted on top of the fetched count
        TestObserver<Integer> teacherCounts = teacher.getObservableOfGiftCountChange().test();
        LiveShowVM student = room.student("Zhao").getLiveShowVM();
        TestObserver<IMessageModel> chat = teacherRoom.getChatVM().getObservableOfReceiveMessage().test();
        TestObserver<LPLiveRewardConfigModel> effects = teacher.getObservableOfSpecialEffectsDisplay().test();
        // Polls until the student's reward config includes its gift part; the image of the first
        // gift in it is reused for the reward below.
        await(() -> student.getObservableOfRewardConfigUpdate().blockingFirst().giftRewardModel);
        LPRewardModel rose = new LPRewardModel();
        rose.type = 2;
        rose.rewardName = "Rose";
        rose.customImg = student.getObservableOfRewardConfigUpdate().blockingFirst().giftRewardModel.list.get(0).customImg;

        // Both counts described above must be in before the reward is sent.
        await(() -> teacherCounts.values().size() >= 2);
        // A successful reward emits exactly one value.
        student.startReward(rose).test().awaitDone(5, TimeUnit.SECONDS).assertValueCount(1);

        // The reward appears in the teacher's chat as a message from the student that carries the
        // gift data.
        await(() -> !chat.values().isEmpty());
        IMessageModel message = chat.values().get(0);
        assertEquals("Zhao", message.getFrom().getName());
        assertEquals("reward-gift", message.getData().type);
        assertEquals("Rose", message.getData().giftName);
        assertEquals("rose.png", message.getData().giftImg);
        // The gift's effect is shown in the room, and the room's gift count holds it.
        await(() -> !effects.values().isEmpty());
        // The effect carries the gift's animation file, which is separate from the image in the
        // chat message.
        assertEquals("rose.svga", effects.values().get(0).giftUrl);
        await(() -> teacher.getGiftAll2() == 1);
        // A client entering afterwards reads the count of 1 from the room; the filter skips any
        // zero count emitted before that.
        assertEquals(1, room.student("Sun").getLiveShowVM().getObservableOfGiftCountChange()
                .filter(count -> count > 0).blockingFirst().intValue());
    }

    @Test
    public void rechargeStaysUnpaidAndCashCannotBeRewarded() throws Exception {
        LiveRoom studentRoom = room.student("Zhao");
        LiveShowVM student = studentRoom.getLiveShowVM();
        TestObserver<IMessageModel> chat = studentRoom.getChatVM().getObservableOfReceiveMessage().test();

        // Starts a recharge of 600 through "wx", which returns an order with a trade number and
        // the same amount.
        LPRechargeParamsModel order = student.getObservableOfStartRecharge(600, "wx").blockingFirst();
        assertNotNull(order.outTradeNo);
        assertEquals(600, order.amount);
        // The order is never paid, so its status check is false and the balance stays 0.
        assertFalse(student.checkLastOrderStatus("p1", order.outTradeNo).blockingFirst());
        assertEquals(0, (int) student.getAccountBalance(studentRoom.getCurrentUser().getNumber()).blockingFirst());

        LPRewardModel cash = new LPRewardModel();
        cash.type = 1;
        cash.money = 100;
        // This reward of money fails with LPException.
        TestObserver<?> reward = student.startReward(cash).test().awaitDone(5, TimeUnit.SECONDS);
        reward.assertError(LPException.class);
        // The sleep gives any late chat message time to arrive; the chat must stay empty because
        // the failed reward posted nothing.
        Thread.sleep(200);
        await(() -> true);
        assertTrue(chat.values().isEmpty());
    }
}
