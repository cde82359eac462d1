/*
 * Exercises the Me tab's withdrawal screen against BackendServer. fill types the payee fields and
 * a mobile number, then submits. The first submit must take the available cash from 12800 to 0 and
 * record exactly one "withdrawals" row holding every entry. Then OkGo's client is swapped by
 * reflection for one whose interceptor always throws, so the toast has to carry that IOException's
 * message and not an earlier answer. After the live client is restored, a third submit must be
 * refused, and the recorded row count must stay at 1.
 */
package xyz.zenrino.xiaole.teacher.user;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.teacher.R;

import static org.junit.Assert.assertEquals;

/**
 * The Me tab's withdrawal screen shows the available cash and withdraws it.
 */
public class CashJobTest extends JobTest {

    /**
     * Every call fills all four payee fields before submitting, so each attempt sends the same
     * complete form.
     */
    private static void fill(WithdrawCashActivity cash, String mobile) {
        type(cash, R.id.cash_name, "王芳");
        type(cash, R.id.cash_account, "6222020200001234567");
        type(cash, R.id.cash_bank, "工商银行北京分行");
        type(cash, R.id.cash_mobile, mobile);
        click(cash, R.id.cash_submit);
    }

    @Test
    public void withdrawFromTheMeTab() throws Exception {
        signIn();
        click(meTab(), R.id.layout_withdraw_cash);
        WithdrawCashActivity cash = next(WithdrawCashActivity.class);
        // Waits for the screen to load the balance before submitting; submitting earlier would
        // race the load.
        waitUntil(() -> text(cash, R.id.cash_available).equals("可提现金额：12800"));

        fill(cash, "13800000000");
        waitForToast("提现申请已提交");
        waitUntil(() -> text(cash, R.id.cash_available).equals("可提现金额：0"));
        List<Map<String, Object>> rows = BackendServer.rows("withdrawals");
        // Read under the list's lock, like other access to server tables.
        synchronized (rows) {
            assertEquals(1, rows.size());
            Map<String, Object> w = rows.get(0);
            assertEquals("12800 王芳 6222020200001234567 工商银行北京分行 13800000000", w.get("amount") + " " + w.get("truename")
                    + " " + w.get("account") + " " + w.get("bankname") + " " + w.get("mobile"));
        }

        // The same withdrawal failing on the network is not answered with the earlier one.
        Field client = OkGo.class.getDeclaredField("okHttpClient");
        // OkGo's client field is private, so reflection is the only way this test can replace it.
        client.setAccessible(true);
        // The live client is kept so it can be put back, and it is the base for the failing copy.
        OkHttpClient live = OkGo.getInstance().getOkHttpClient();
        // The copy keeps the live client's settings but throws on every request before anything
        // reaches the server.
        client.set(OkGo.getInstance(), live.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        // Resetting means any toast counted below comes from this attempt alone.
        ShadowToast.reset();
        fill(cash, "13800000000");
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // Restored before the assertion, so a failed assertion does not leave later requests on
        // the throwing client.
        client.set(OkGo.getInstance(), live);
        assertEquals("offline", ShadowToast.getTextOfLatestToast());

        // With nothing left the server's refusal is shown and nothing more is recorded.
        fill(cash, "13800000000");
        waitForToast("没有可提现的金额");
        // Still one row: the refused withdrawal added nothing.
        assertEquals(1, rows.size());
    }
}
