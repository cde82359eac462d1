/*
 * Calls the shared module's model classes directly and waits for their callbacks. Answer records
 * the data a call delivers and turns any onFail into an AssertionError. await starts a call with
 * an Answer, polls until it is done and returns its data. The points shop reports through a
 * listener that fills slots of got. Points, coupons and appointments are then checked against
 * BackendServer rows.
 */
package xyz.zenrino.xiaole.modle;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.modle.bean.Goods;
import xyz.zenrino.xiaole.modle.bean.JiFenYouHuiData;
import xyz.zenrino.xiaole.modle.bean.MemberBuy;
import xyz.zenrino.xiaole.modle.bean.MemberPage;
import xyz.zenrino.xiaole.modle.bean.PageBean;
import xyz.zenrino.xiaole.modle.bean.Teacher;
import xyz.zenrino.xiaole.modle.bean.TeacherWrapper;
import xyz.zenrino.xiaole.modle.impl.JiFenShopModleImpl;
import xyz.zenrino.xiaole.modle.impl.MemberModleImpl;
import xyz.zenrino.xiaole.modle.impl.TeacherModle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The shared module's member, points shop and teacher model calls.
 */
public class ModelJobTest extends JobTest {

    /** Member page, store, group order and coupon buy (which sends its coupon) answer with the server's data. */
    @Test
    public void memberAndPointsShop() throws Exception {
        // Points trace: 500 at sign-in, 400 after the coupon buy, 100 before the shop buy, and 0
        // after buying the 100-point item.
        signIn(); // 500 points
        MemberModleImpl member = new MemberModleImpl();
        // The trailing {} makes an anonymous subclass, so the type argument survives at runtime.
        assertNotNull(await(member::memberPage, new Answer<MemberPage>() {}));
        assertEquals(2, await(member::memberStore, new Answer<List<Goods>>() {}).size());
        // The order for id 1 comes back with two prices.
        MemberBuy order = await(c -> member.createMemberOrder(1, c), new Answer<MemberBuy>() {});
        assertEquals(2, order.getPrices().size());
        await(c -> member.memberCouponBuy(2, c), new Answer<Object>() {}); // 400 points

        // Slot 0 holds the item list, slot 1 the points value and slot 2 the bought flag; each
        // wait below polls its own slot.
        final Object[] got = new Object[3];
        JiFenShopModleImpl shop = new JiFenShopModleImpl(new IJiFenShopModle.JiFenShopModleListener() {
            public void onGetJifenSuccess(List<JiFenYouHuiData> data) {
                got[0] = data;
            }

            public void onGetJiFenValueSuccess(int jiFen) {
                got[1] = jiFen;
            }

            public void onBuyYouHuiSuccess() {
                got[2] = true;
            }
        });
        shop.refreshJiFen();
        waitUntil(() -> got[1] != null);
        assertEquals(100, got[1]);
        shop.jiFenShop();
        waitUntil(() -> got[0] != null);
        // The first item costs 100, exactly the points left, so buying it must leave 0.
        JiFenYouHuiData five = ((List<JiFenYouHuiData>) got[0]).get(0);
        assertEquals(100, five.getPrice());
        shop.buyYouHui(five);
        waitUntil(() -> got[2] != null);
        // Cleared so the next wait sees the refreshed value and not the stale 100.
        got[1] = null;
        shop.refreshJiFen();
        waitUntil(() -> got[1] != null);
        assertEquals(0, got[1]);
        // Coupons appear in purchase order: coupon 2 from memberCouponBuy(2), then coupon 1 from
        // the shop item.
        List<?> coupons = (List<?>) row("users", 1).get("coupons");
        assertEquals(2L, ((Map<?, ?>) coupons.get(0)).get("coupon_id"));
        assertEquals(1L, ((Map<?, ?>) coupons.get(1)).get("coupon_id"));
    }

    /** A student searches teachers, lists and details their own, appoints another and cancels. */
    @Test
    public void teacherCalls() throws Exception {
        // Signs in as a student, not the seed teacher, and hands its token to TeacherModle.
        TeacherModle teachers = new TeacherModle(signIn("13900000001", "123456").getToken());
        assertNotNull(await(c -> teachers.teacherSearch("王", 1, 10, c), new Answer<PageBean<Teacher>>() {}));
        assertEquals(1, await(teachers::myTeachers, new Answer<List<TeacherWrapper>>() {}).size());
        assertNotNull(await(c -> teachers.teacherDetail(1, c), new Answer<TeacherWrapper>() {}));
        await(c -> teachers.teacherAppoint(2, "想学琴", c), new Answer<Object>() {});
        // After the appointment, one row names teacher 2; after the cancel, none does.
        assertEquals(1, appoints(2));
        await(c -> teachers.teacherCancel(2, c), new Answer<Object>() {});
        assertEquals(0, appoints(2));
    }

    /** A callback whose type argument is fixed by an anonymous subclass, as DataCallBack needs. */
    abstract static class Answer<T> extends DataCallBack<T> {
        /**
         * Written by onGetData, which sets data before done, so await can return data as soon as
         * it sees done.
         */
        T data;
        boolean done;

        @Override
        public void onGetData(T t) {
            data = t;
            done = true;
        }

        @Override
        public void onFail(int code, String message) {
            // Any failure reply fails the test, with the server's code and message in the error.
            throw new AssertionError(code + " " + message);
        }
    }

    /**
     * The call receives the Answer as its callback; waitUntil polls done, then the recorded data
     * is returned.
     */
    private static <T> T await(java.util.function.Consumer<DataCallBack<T>> call, Answer<T> answer) throws Exception {
        call.accept(answer);
        waitUntil(() -> answer.done);
        return answer.data;
    }

    private static int appoints(long teacherId) {
        List<Map<String, Object>> appoints = BackendServer.rows("appoints");
        // The rows are counted while holding the list's monitor.
        synchronized (appoints) {
            int n = 0;
            for (Map<String, Object> a : appoints) {
                // teacher_id is read as a Number, so it matches whether it is stored as an Integer
                // or a Long.
                if (((Number) a.get("teacher_id")).longValue() == teacherId) n++;
            }
            return n;
        }
    }
}
