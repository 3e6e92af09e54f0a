/*
 * Robolectric tests of the wallet, opened from the main screen's My tab. They cover the contract
 * card in its unconfirmed, confirmed, overdue, paid-up and absent states, the bill list with
 * paging by drag gestures, and the coupon list. They also cover accepting and refusing the online
 * contract, the pay-rent page with and without a coupon, and the detail of a paid bill. Screens
 * fill from asynchronous server calls, so each check of network-driven content waits with await.
 * The expected texts, amounts and bill ids come from the server's data for each member mobile.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.prinonia.ddzftenant.activity.BillDetail;
import com.prinonia.ddzftenant.activity.MyContract;
import com.prinonia.ddzftenant.activity.OnlineContractActivity;
import com.prinonia.ddzftenant.activity.PayRentActivity;
import com.prinonia.ddzftenant.activity.RenterClubActivity;
import com.prinonia.ddzftenant.activity.ShowImageViewActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class WalletTest extends AppTest {
    /**
     * In the server data, SECOND_MEMBER has a confirmed, overdue contract whose rent takes a 100
     * coupon. PAID_UP_MEMBER has every rent paid and is offered no coupon.
     */
    private static final String SECOND_MEMBER = "13698765432";
    private static final String PAID_UP_MEMBER = "13655556666";

    /**
     * The server keeps contract status, tokens and issued codes in memory. Restarting it before
     * each test undoes an earlier test's accept, refuse, confirm or logout.
     */
    @Before
    public void freshServer() {
        stopServer();
        startServer();
    }

    /**
     * Logs the member in, opens the My tab and taps the wallet icon. It returns the activity that
     * tap started, as follow yields it.
     */
    private Activity wallet(String mobile) {
        loginMember(mobile);
        TenantActivity main = start(TenantActivity.class);
        click(main, R.id.tenant_tab_my);
        click(main, R.id.iv_my_wallet);
        return follow(main);
    }

    /**
     * Waits until the confirmed-contract entry is visible and the bill list holds more than two
     * rows, so both the contract call and the bill call have answered. For MEMBER_MOBILE the
     * contract must first be confirmed on the server, or the entry never shows.
     */
    private Activity confirmedWallet(String mobile) {
        Activity wallet = wallet(mobile);
        await(() -> shown(wallet, R.id.rl_enter_mycontract) && ((ListView) wallet.findViewById(R.id.lv_bill)).getCount() > 2);
        return wallet;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the row view afresh from the adapter instead of reading a child of the list, so rows
     * that are not laid out can be checked too.
     */
    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Fires the list's item click with a freshly built row view, as a tap would, and returns the
     * activity that the click started.
     */
    private Activity openRow(Activity from, int listId, int position) {
        ListView list = (ListView) from.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return follow(from);
    }

    /**
     * Accept and refuse both ask in a dialog. The prompt text must match before the confirm button
     * is pressed.
     */
    private static void confirm(String prompt) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(prompt, text(dialog, R.id.agent_tracemessage_et));
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void walletShowsContractStatesBillsAndCoupons() {
        Activity wallet = wallet(MEMBER_MOBILE);
        // This member's contract starts unconfirmed, so the wallet first shows the unconfirmed
        // card with the address and rent type.
        await(() -> shown(wallet, R.id.rl_no_confirm));
        assertEquals("珠江花园5栋1502室", text(wallet, R.id.tv_community_name2));
        assertEquals("整租", text(wallet, R.id.tv_rent_type));
        click(wallet, R.id.rl_no_confirm);
        Activity online = follow(wallet);
        assertTrue(online instanceof OnlineContractActivity);
        ImageView page = online.findViewById(R.id.contract_picture01);
        // The server serves 16x16 PNGs for contract pages, so a width of 16 proves that the real
        // picture loaded rather than a placeholder.
        await(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 16);
        click(online, R.id.contract_picture01);
        View viewer = follow(online).findViewById(R.id.rlImageView);
        await(() -> viewer.getBackground() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) viewer.getBackground()).getBitmap().getWidth());
        // A successful accept must toast success and finish the contract page, which returns
        // control to the wallet.
        click(online, R.id.ll_onlinecontract_accept);
        confirm("请确认接受该合同！");
        awaitToast("成功！");
        assertTrue(online.isFinishing());
        comeBack(wallet);
        ListView bills = (ListView) wallet.findViewById(R.id.lv_bill);
        // After acceptance the wallet reloads: the confirmed card appears and the bill list holds
        // 12 rows before any paging.
        await(() -> shown(wallet, R.id.rl_enter_mycontract) && bills.getCount() == 12);
        assertEquals("3500.0元/月", text(wallet, R.id.tv_match_house_money));
        assertEquals("距下次交租", text(wallet, R.id.tv_whether_over));
        assertEquals("10", text(wallet, R.id.tv_over_days));
        assertEquals("3", text(wallet, R.id.tv_waiting_num));
        assertEquals("-450.0元", row(bills, 1, R.id.tv_bill_amount));
        assertEquals("超时", row(bills, 4, R.id.tv_bill_status));
        // Dragging up by 200 pixels loads more rows (12 to 18). Dragging down by 300 refreshes and
        // takes the list back to 12.
        drag(bills, -200);
        await(() -> bills.getCount() == 18);
        drag(bills, 300);
        await(() -> bills.getCount() == 12);
        click(wallet, R.id.btn_coupon);
        ListView coupons = (ListView) wallet.findViewById(R.id.lv_billlist);
        assertTrue(shown(wallet, R.id.ll_contract));
        assertEquals("200.0元房租抵用券", row(coupons, 0, R.id.tv_coupon_amount));
        assertEquals(2, coupons.getCount());
        // A mobile unknown to the server becomes a new member on first login, with no contract.
        // The wallet therefore shows the no-contract image and hides the unconfirmed card.
        Activity fresh = wallet("13700000023");
        await(() -> shown(fresh, R.id.iv_no_contract));
        assertEquals(View.GONE, fresh.findViewById(R.id.rl_no_confirm).getVisibility());
    }

    @Test
    public void refusingTheContractLeavesNoContract() {
        Activity wallet = wallet(MEMBER_MOBILE);
        await(() -> shown(wallet, R.id.rl_no_confirm));
        click(wallet, R.id.rl_no_confirm);
        Activity online = follow(wallet);
        assertEquals("王建国", text(online, R.id.tv_member_name));
        assertEquals("4期合同", text(online, R.id.tv_rent_num));
        // The second picture is not loaded here; only the viewer intent and the address it carries
        // are checked.
        click(online, R.id.contract_picture02);
        Intent picture = shadowOf(online).getNextStartedActivity();
        assertEquals(ShowImageViewActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://images.example/contract-3001-p2.png", picture.getStringExtra("url"));
        click(online, R.id.ll_onlinecontract_refuse);
        confirm("请确认拒绝该合同！");
        awaitToast("成功！");
        comeBack(wallet);
        // After a refusal the server reports no contract, so the wallet falls back to the
        // no-contract image.
        await(() -> shown(wallet, R.id.iv_no_contract));
    }

    @Test
    public void myContractShowsOverdueDaysAndBills() {
        Activity wallet = confirmedWallet(SECOND_MEMBER);
        assertEquals("已逾期", text(wallet, R.id.tv_whether_over));
        click(wallet, R.id.rl_enter_mycontract);
        Activity contract = follow(wallet);
        assertTrue(contract instanceof MyContract);
        assertEquals("客村新居1栋905室", text(contract, R.id.tv_community_name));
        assertEquals("已逾期", text(contract, R.id.tv_whether_over));
        assertEquals("5", text(contract, R.id.tv_over_days));
        assertEquals("2期房租", text(contract, R.id.tv_numrent));
        ListView bills = (ListView) contract.findViewById(R.id.lv_billlist);
        assertEquals("已线上收租", row(bills, 0, R.id.tv_bill_status));
        assertEquals("已逾期账单", row(bills, 1, R.id.tv_bill_status));
    }

    /** Every rent paid */
    @Test
    public void paidUpContractShowsBillsPaidAndAnUnpaidOtherBillOpens() {
        Activity wallet = confirmedWallet(PAID_UP_MEMBER);
        assertEquals("账单已交清", text(wallet, R.id.tv_whether_over));
        click(wallet, R.id.rl_enter_mycontract);
        Activity contract = follow(wallet);
        assertEquals("账单已交清", text(contract, R.id.tv_whether_over));
        // With nothing overdue, the overdue-days row is hidden.
        assertEquals(View.GONE, contract.findViewById(R.id.rl_over_days).getVisibility());
        // Row 1 (newest first) opens the pay page for an unpaid bill. For this member no usable
        // coupon is reported.
        Activity pay = openRow(wallet, R.id.lv_bill, 1);
        assertTrue(pay instanceof PayRentActivity);
        await(() -> text(pay, R.id.tv_coupon_prompt).equals("暂无可用优惠券！"));
    }

    @Test
    public void payRentTakesTheCoupon100() {
        Activity pay = openRow(confirmedWallet(SECOND_MEMBER), R.id.lv_bill, 1);
        assertTrue(pay instanceof PayRentActivity);
        // 3500 rent less the 100 coupon gives 3400. The full amount stays visible but is struck
        // through.
        await(() -> text(pay, R.id.tv_amount).equals("3400.0"));
        TextView old = (TextView) pay.findViewById(R.id.tv_coupon);
        assertEquals("3500.0", old.getText().toString());
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertPays(pay, "2002&couponId=503&amount=3400");
    }

    /** The discounted pay page is out of reach; the full-price one is not offered in its place */
    @Test
    public void payRentWithoutTheCouponsPayPageDoesNotPay() throws IOException {
        Activity wallet = confirmedWallet(SECOND_MEMBER);
        Gate gate = new Gate();
        Activity pay = openRow(wallet, R.id.lv_bill, 1);
        gate.awaitWaiting(2); // the pay page without a coupon, and the coupon
        cutOff();
        gate.open();
        await(() -> text(pay, R.id.tv_amount).equals("3400.0"));
        awaitFailure("bill/getPayUrl");
        // Tapping pay must only toast the failure. No activity may start, not even one for the
        // full-price address.
        click(pay, R.id.bt_payRent);
        assertEquals("您支付链接获取失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        gate.close();
    }

    @Test
    public void payRentTakesCoupon200OrNoneAndNeedsThePayPage() {
        // Confirms contract 3001 directly on the server, using the token that loginMember returns,
        // so confirmedWallet's wait can end.
        post("Contract/memberconfirm", "contractId=3001&token=" + loginMember(MEMBER_MOBILE));
        Activity wallet = confirmedWallet(MEMBER_MOBILE);
        // Row 2 is a rent bill of 10500. The server's largest coupon, 200 (id 501), applies: 10500
        // - 200 = 10300.
        Activity rent = openRow(wallet, R.id.lv_bill, 2);
        await(() -> text(rent, R.id.tv_amount).equals("10300.0"));
        assertPays(rent, "1015&couponId=501&amount=10300");
        // Row 3 is an 80 bill with no coupon, so couponId is 0 and the full 80 is asked.
        Activity other = openRow(wallet, R.id.lv_bill, 3);
        await(() -> text(other, R.id.tv_coupon_prompt).equals("暂无可用优惠券！"));
        assertPays(other, "1014&couponId=0&amount=80");
        // Logging out on the server voids the token while the app still holds it. The coupon call
        // and the pay-address call then fail, so no coupon is offered and paying toasts the
        // failure.
        post("member/logout", "token=" + prefs().getStringParam("USER_TOKEN"));
        Activity late = openRow(wallet, R.id.lv_bill, 2);
        await(() -> text(late, R.id.tv_coupon_prompt).equals("暂无可用优惠券！"));
        click(late, R.id.bt_payRent);
        awaitToast("您支付链接获取失败！");
    }

    /**
     * The tap is retried inside await because the pay address arrives asynchronously. A tap that
     * starts nothing leaves getNextStartedActivity null, and the loop goes on until
     * RenterClubActivity starts with an address ending in the expected bill, coupon and amount.
     */
    private void assertPays(Activity pay, String query) {
        await(() -> {
            click(pay, R.id.bt_payRent);
            Intent next = shadowOf(pay).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(RenterClubActivity.class.getName())
                    && next.getStringExtra("url").endsWith("/pages/pay.html?billId=" + query);
        });
    }

    /**
     * Sends DOWN, five MOVEs and UP at the view's centre, 500 ms apart, each step moving dy/5. For
     * dy = -200 the positions are 0, -40, -80, -120, -160, -200, and UP at -200, since min caps i
     * = 6 to 5. The looper is then idled so the list reacts before the caller checks it.
     */
    private static void drag(View view, int dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 500L, action, x, y + dy * Math.min(i, 5) / 5f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billDetailShowsAPaidBill() {
        post("Contract/memberconfirm", "contractId=3001&token=" + loginMember(MEMBER_MOBILE));
        Activity wallet = confirmedWallet(MEMBER_MOBILE);
        ListView bills = (ListView) wallet.findViewById(R.id.lv_bill);
        drag(bills, -200);
        await(() -> bills.getCount() == 18);
        // Row 12 exists only after the second page has loaded.
        Activity detail = openRow(wallet, R.id.lv_bill, 12);
        assertTrue(detail instanceof BillDetail);
        await(() -> text(detail, R.id.ordId).equals("DD20261005"));
        // The -10400 is the 10500 bill less the 100 coupon discount, as the server computes the
        // amount paid.
        assertEquals("-10400", text(detail, R.id.rent_num));
        assertEquals("100", text(detail, R.id.coupon));
        assertEquals("10500.0", text(detail, R.id.tv_allMoney));
        assertEquals("珠江花园5栋1502室", text(detail, R.id.tv_communityName));
        assertEquals("押1付3", text(detail, R.id.payStyle));
        assertEquals("支付宝", text(detail, R.id.whatPay));
        assertEquals("多多管家 · 刘晓雯", text(detail, R.id.tv_name));
        assertEquals("房租", text(detail, R.id.rentStyle));
    }
}
