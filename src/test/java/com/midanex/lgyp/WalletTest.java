/*
 * Robolectric tests that reach the wallet, withdrawal, trade-record, address and follow screens
 * from the mine tab of MainActivity and drive them through real clicks against the in-process
 * Backend, whose store they check afterwards. Replies arrive asynchronously, so each step waits
 * with pump until the screen shows what is expected. Screens started by a click are opened by hand
 * from the recorded intent, and results going back to a caller are handed over with receiveResult.
 * After every test, no request may have carried a token or password without TLS.
 */
package com.midanex.lgyp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midanex.lgyp.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;

import static com.midanex.lgyp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and withdrawals, the trade record, delivery addresses, whom the user follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WalletTest {
    /**
     * Starts the backend and resets its data, so every test begins with the same seeded users,
     * balances and addresses.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @After
    public void noSecretInClear() { assertNoSecretInClear(); }

    /**
     * Returns the first child of list whose visible texts contain text, or null; texts skips
     * hidden views.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /**
     * True only if the latest toast is exactly s.
     */
    private static boolean toast(String s) { return s.equals(ShadowToast.getTextOfLatestToast()); }

    /** The mine tab of the main screen, with the user logged in; clicks one entry and opens the screen it starts. */
    private static <T extends Activity> T fromMine(String token, int entry, Class<T> c) throws Exception {
        // Logs in by storing the token in preferences before MainActivity is built.
        login(token);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.ll_master).performClick();
        String nick = String.valueOf(Backend.store.find("users", "token", token).get("nickname"));
        // Waiting for the nickname read from the store makes sure the mine tab shows the loaded
        // profile before an entry is clicked.
        pump(() -> screen(m).contains(nick));
        m.findViewById(entry).performClick();
        return go(m, c);
    }

    @Test
    public void balanceWithdrawAndTradeRecordPages() throws Exception {
        BalanceActivity b = fromMine("token-photographer", R.id.ll_mywallet, BalanceActivity.class);
        assertEquals("50.00", ((TextView) b.findViewById(R.id.tv_balance)).getText().toString());
        b.findViewById(R.id.ll_withdrawals).performClick();
        WithdrawalsActivity w = go(b, WithdrawalsActivity.class);
        assertTrue(screen(w).contains("可用余额  50.00元"));
        // 没填卡号、金额：页面拦下，不发请求
        pump(() -> { w.findViewById(R.id.btn_sure_money).performClick(); return toast("请输入正确银行卡号"); });
        w.findViewById(R.id.check_bank).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView banks = (ListView) d.findViewById(R.id.lv_check_bank);
        // The bank list fills asynchronously; position 1 of its four entries is then picked.
        pump(() -> banks.getAdapter() != null && banks.getCount() == 4);
        banks.performItemClick(null, 1, 1);
        assertEquals("中国建设银行", ((TextView) w.findViewById(R.id.tv_bank_name)).getText().toString());
        // Picking a bank also fills in the holder's name.
        assertEquals("李明", ((TextView) w.findViewById(R.id.bank_personName)).getText().toString());
        type(w, R.id.et_bank_number, "6222021234567890123");
        w.findViewById(R.id.btn_sure_money).performClick();
        assertTrue(toast("请输入金额"));
        // Neither refused press sent a withdrawal request.
        assertNull(Backend.last("my/take"));
        // 超过余额：后台拒绝
        type(w, R.id.et_with_money, "80");
        w.findViewById(R.id.btn_sure_money).performClick();
        // 80 passes the page's own checks but is more than the balance of 50, so only the backend
        // refuses it.
        pump(() -> toast("余额不足"));
        type(w, R.id.et_with_money, "20");
        w.findViewById(R.id.btn_sure_money).performClick();
        pump(() -> toast("提现申请已提交"));
        // 50.00 minus the 20 withdrawn.
        assertEquals("30.00", Backend.store.find("users", "id", 3).get("balance"));
        // 交易记录：第 1 页 10 条，最新的提现在最前；上拉加载第 2 页
        TransactionRecordActivity t = fromMine("token-photographer", R.id.ll_transactionrecord, TransactionRecordActivity.class);
        ListView lv = (ListView) t.findViewById(R.id.bankcard_content_view);
        // getCount counts the adapter's rows and getChildCount only the laid-out ones, so both the
        // data and a first row view must be there.
        pump(() -> lv.getCount() == 10 && lv.getChildCount() > 0);
        // 0123 is the last four digits of the card number typed above.
        assertTrue(texts(lv.getChildAt(0)).startsWith("提现到中国建设银行（尾号0123）|"));
        assertTrue(texts(lv.getChildAt(0)).endsWith("-20.00|"));
        View pull = t.findViewById(R.id.bankcard_view);
        long at = SystemClock.uptimeMillis();
        // A drag up that asks for the next page: down at y 400, ten moves of 38 px each to y 20,
        // then up at y 20.
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_MOVE, 10, 400 - 38 * i, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_UP, 10, 20, 0));
        // Page two adds one more record, which makes 11.
        pump(() -> lv.getCount() == 11);
        assertEquals("2", Backend.last("my/trade").p("page"));
    }

    @Test
    public void withdrawNeedsPhotographerAndEmptyRecordShowsNotice() throws Exception {
        BalanceActivity b = fromMine("token-parent", R.id.ll_mywallet, BalanceActivity.class);
        b.findViewById(R.id.ll_withdrawals).performClick();
        WithdrawalsActivity w = go(b, WithdrawalsActivity.class);
        // Without photographer status the page shows a dialog, and its OK button starts
        // UpLoadPatActivity.
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        dlg(R.id.tv_ok);
        next(w, UpLoadPatActivity.class);
        // 没有交易的用户看到"暂无交易记录"
        TransactionRecordActivity t = fromMine("token-teacher", R.id.ll_transactionrecord, TransactionRecordActivity.class);
        // The teacher has no trades, so the empty notice becomes visible.
        pump(() -> t.findViewById(R.id.ll_no_transaction).getVisibility() == View.VISIBLE);
        assertTrue(screen(t).contains("暂无交易记录"));
    }

    @Test
    public void addressesAddEditDefaultDelete() throws Exception {
        AdressManageActivity m = fromMine("token-parent", R.id.ll_adressmanage, AdressManageActivity.class);
        ListView lv = (ListView) m.findViewById(R.id.address_listView);
        pump(() -> lv.getChildCount() == 2);
        // 新增：先检查必填项，再用城市选择器选地区
        m.findViewById(R.id.tv_newAddress).performClick();
        Intent add = next(m, NewAdressActivity.class);
        NewAdressActivity n = open(NewAdressActivity.class, add);
        // Save checks the name first, then the phone number, then the region, and each press shows
        // one toast.
        n.findViewById(R.id.btn_save).performClick();
        assertTrue(toast("姓名不能为空"));
        type(n, R.id.new_address_peopleName, "李四");
        type(n, R.id.new_address_phoneNum, "12345");
        n.findViewById(R.id.btn_save).performClick();
        assertTrue(toast("请填写一个正确的手机号码！"));
        type(n, R.id.new_address_phoneNum, "13912345678");
        type(n, R.id.new_address_detail, "花园路1号1单元");
        n.findViewById(R.id.btn_save).performClick();
        assertTrue(toast("请选择地区！"));
        n.findViewById(R.id.new_address_choose).performClick();
        View confirm = row((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        while (confirm instanceof ViewGroup) confirm = row((ViewGroup) confirm, "确定");
        confirm.performClick();
        // Confirming without moving the picker takes the region it starts on.
        assertEquals("河南省郑州市金水区", ((TextView) n.findViewById(R.id.new_address_choose_value)).getText().toString());
        n.findViewById(R.id.btn_save).performClick();
        pump(n::isFinishing);
        // Robolectric does not pass a result between activities that were built separately, so the
        // saved result is handed to the address list by hand.
        shadowOf(m).receiveResult(add, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        // The new address is appended as the third row, with the region and the detail joined.
        pump(() -> lv.getChildCount() == 3 && texts(lv.getChildAt(2)).contains("河南省郑州市金水区花园路1号1单元"));
        // 编辑
        lv.getChildAt(2).findViewById(R.id.item_edit).performClick();
        Intent edit = next(m, NewAdressActivity.class);
        NewAdressActivity e = open(NewAdressActivity.class, edit);
        // Opened for an existing row, the same screen shows the edit title and that row's values.
        assertTrue(screen(e).contains("编辑收货地址"));
        assertEquals("李四", ((TextView) e.findViewById(R.id.new_address_peopleName)).getText().toString());
        type(e, R.id.new_address_detail, "花园路2号2单元");
        e.findViewById(R.id.btn_save).performClick();
        pump(e::isFinishing);
        shadowOf(m).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        pump(() -> texts(lv.getChildAt(2)).contains("花园路2号2单元"));
        // 设为默认
        lv.getChildAt(2).findViewById(R.id.item_set_default).performClick();
        pump(() -> toast("已设为默认地址"));
        // Only the new address is the default afterwards: the former default, id 1, is cleared.
        assertEquals("1", String.valueOf(Backend.store.find("addresses", "id", 3).get("state")));
        assertEquals("0", String.valueOf(Backend.store.find("addresses", "id", 1).get("state")));
        // 删除
        lv.getChildAt(0).findViewById(R.id.item_delete).performClick();
        dlg(R.id.alert_qd);
        pump(() -> lv.getChildCount() == 2 && !texts(lv).contains("文三路100号"));
        // Address 1 is removed from the store as well as from the list.
        assertNull(Backend.store.find("addresses", "id", 1));
    }

    @Test
    public void followsListOpensAlbums() throws Exception {
        // User 3, the photographer, follows users 2 and 1.
        Backend.store.add("follows", Backend.map("user_id", 3, "follow_id", 2));
        Backend.store.add("follows", Backend.map("user_id", 3, "follow_id", 1));
        AttentionActivity a = fromMine("token-photographer", R.id.ll_my_attention, AttentionActivity.class);
        ViewGroup list = (ViewGroup) a.findViewById(R.id.rec_attention);
        pump(() -> row(list, "王老师") != null && row(list, "小明妈妈") != null);
        assertTrue(texts(row(list, "王老师")).contains("热爱摄影的班主任"));
        row(list, "王老师").performClick();
        Intent i = next(a, ShowGatherActivity.class);
        // The album screen gets the followed user's id both as an int and as text.
        assertEquals(2, i.getIntExtra("ShowID", 0));
        assertEquals("2", i.getStringExtra("uid"));
    }
}
