package org.renrora.xiaohehe.delivery;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.activity.account.AccountActivity;
import org.renrora.xiaohehe.delivery.activity.cashflow.CashFlowActivity;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceFragment;
import org.renrora.xiaohehe.delivery.fragment.cashflow.CashFlowHistoryFragment;
import org.renrora.xiaohehe.delivery.fragment.dorm.DormCashListFragment;
import org.renrora.xiaohehe.delivery.fragment.dorm.DormInfoFragment;
import org.renrora.xiaohehe.delivery.fragment.dorm.TransferDetailFragment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {
    private static final String CASH = "货到付款";

    private Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private <T extends Fragment> T await(FragmentActivity activity, Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(activity)) && shown(activity).getView() != null);
        return type.cast(shown(activity));
    }

    private String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Lays the view out and returns what it shows. */
    private String screen(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return texts(view);
    }

    /** The shop's orders of the days that count (placed, in delivery or delivered), of one payment or all. */
    private List<JSONObject> taken(LocalDate from, LocalDate to, String payment) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : server.findAll("orders", "shopId", "1")) {
            LocalDate day = LocalDate.parse(order.getString("created").substring(0, 10));
            int status = order.getIntValue("status");
            if (status >= 2 && status <= 4 && !day.isBefore(from) && !day.isAfter(to)
                    && (payment == null || payment.equals(order.getString("payment")))) {
                found.add(order);
            }
        }
        return found;
    }

    private static long cents(List<JSONObject> orders) {
        long cents = 0;
        for (JSONObject order : orders) {
            cents += order.getLongValue("result");
        }
        return cents;
    }

    private static String money(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    /** Logs in as the shop manager and opens the account tile, once its dorms are listed. */
    private FragmentActivity openAccount() throws Exception {
        click(login(SHOP_MANAGER).findViewById(R.id.account));
        FragmentActivity account = next(AccountActivity.class);
        waitFor("dorms", () -> ((ListView) account.findViewById(R.id.dorms)).getCount() == 2);
        return account;
    }

    /** Taps the first dorm and then the row of its menu. */
    private MaterialDialog dormMenu(FragmentActivity account, int row) {
        ListView dorms = (ListView) account.findViewById(R.id.dorms);
        dorms.performItemClick(null, 0, 0);
        idle();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, row, 0);
        idle();
        return menu;
    }

    @Test
    public void cashFlowShowsTodaysTakingsAndTheMonthsBefore() throws Exception {
        click(login(SHOP_MANAGER).findViewById(R.id.cashflow));
        FragmentActivity cashFlow = next(CashFlowActivity.class);
        Fragment today = shown(cashFlow);
        LocalDate now = LocalDate.now();
        List<JSONObject> all = taken(now, now, null);
        long cash = cents(taken(now, now, CASH));
        waitFor("today's takings", () -> text(today, R.id.tv_orders).equals("" + all.size()));
        assertTrue(all.size() > 1 && cash > 0 && cash < cents(all));
        assertEquals(money(cents(all)), text(today, R.id.tv_total));
        assertEquals(money(cents(all)) + "元", text(today, R.id.tv_income_total));
        assertEquals(money(cents(all) - cash) + "元", text(today, R.id.tv_income_online));
        assertEquals(money(cash) + "元", text(today, R.id.tv_income_cash));

        click(today.getView().findViewById(R.id.layout_cash_history));
        CashFlowHistoryFragment history = await(cashFlow, CashFlowHistoryFragment.class);
        YearMonth month = YearMonth.now();
        YearMonth before = month.minusMonths(1);
        waitFor("the months", () -> month.toString().equals(text(history, R.id.tv_month_title)));
        View last = history.getView().findViewById(R.id.layout_income1);
        List<JSONObject> earlier = taken(before.atDay(1), before.atEndOfMonth(), null);
        assertEquals(money(cents(taken(month.atDay(1), now, null))) + "元", text(history, R.id.tv_income_total));
        assertEquals(money(cents(taken(month.atDay(1), now, CASH))) + "元", text(history, R.id.tv_income_cash));
        assertEquals(before.toString(), ((TextView) last.findViewById(R.id.tv_month_title)).getText().toString());
        assertEquals(money(cents(earlier)) + "元", ((TextView) last.findViewById(R.id.tv_income_total)).getText().toString());
    }

    /** The bill comes in three replies: its totals, its face-to-face part and its cash. */
    private boolean billShown(PerformanceFragment bill) {
        return text(bill, R.id.total).endsWith("元") && text(bill, R.id.f2f_total).endsWith("元）")
                && text(bill, R.id.cash).startsWith("当前应收现金");
    }

    @Test
    public void accountOpensTheShopBillOfAChosenRange() throws Exception {
        FragmentActivity account = openAccount();
        click(account.findViewById(R.id.shop_bill));
        PerformanceFragment bill = await(account, PerformanceFragment.class);
        waitFor("today's bill", () -> billShown(bill));
        LocalDate now = LocalDate.now();
        assertEquals("总流水：" + cents(taken(now, now, null)) / 100.0 + "元", text(bill, R.id.total));

        LocalDate start = now.minusDays(2);
        click(bill.getView().findViewById(R.id.bill_start));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(start.toString(), text(bill, R.id.bill_start));
        assertEquals("总流水：", text(bill, R.id.total));
        click(bill.getView().findViewById(R.id.tv_submit));
        waitFor("the range's bill", () -> billShown(bill));
        List<JSONObject> all = taken(start, now, null);
        List<JSONObject> f2f = taken(start, now, "当面付");
        List<JSONObject> cash = taken(start, now, CASH);
        long delivered = 0;
        int unfinished = 0;
        for (JSONObject order : cash) {
            delivered += order.getIntValue("status") == 4 ? order.getLongValue("result") : 0;
            unfinished += order.getIntValue("status") == 3 ? 1 : 0;
        }
        assertTrue(f2f.size() > 0 && delivered > 0 && unfinished > 0);
        assertEquals("总流水：" + cents(all) / 100.0 + "元", text(bill, R.id.total));
        assertEquals("（含当面付" + cents(f2f) / 100.0 + "元）", text(bill, R.id.f2f_total));
        assertEquals("订单数：" + all.size(), text(bill, R.id.orders));
        assertEquals("（含当面付" + f2f.size() + "单）", text(bill, R.id.f2f_orders));
        assertEquals("预计现金流水：" + money(cents(cash)) + "元", text(bill, R.id.predicted_cash));
        assertEquals("（还有" + unfinished + "个现金订单未配送完成）", text(bill, R.id.unfinished_orders));
        assertEquals("当前应收现金：" + money(delivered) + "元", text(bill, R.id.cash));
    }

    @Test
    public void dormInfoIsEditedAndSent() throws Exception {
        FragmentActivity account = openAccount();
        dormMenu(account, 0);
        DormInfoFragment info = await(account, DormInfoFragment.class);
        assertEquals("3栋寝室店", text(info, R.id.desc));
        assertEquals("15", text(info, R.id.required));
        ((TextView) info.getView().findViewById(R.id.desc)).setText("3栋小卖部");
        ((TextView) info.getView().findViewById(R.id.required)).setText("20");
        click(info.getView().findViewById(R.id.submit));
        waitFor("the change", () -> account.isFinishing());
        assertEquals("修改成功", toast());
        JSONObject sent = server.find("dorms", "id", "d1").getJSONObject("info");
        assertEquals("3栋小卖部", sent.getString("desc"));
        assertEquals(20, sent.getIntValue("required"));
        assertEquals("13900000011", sent.getString("phone"));
    }

    @Test
    public void settlingMovesTheOutstandingCashIntoTheBills() throws Exception {
        FragmentActivity account = openAccount();
        dormMenu(account, 1);
        DormCashListFragment cash = await(account, DormCashListFragment.class);
        waitFor("the bills", () -> screen(cash.getView()).contains("金额：86.50元")
                && text(cash, R.id.close).equals("结算（42.50元）"));

        click(cash.getView().findViewById(R.id.close));
        waitFor("the amount", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screen(ask.getWindow().getDecorView()).contains("待结算现金订单2单，金额42.50元"));
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the settled list", () -> text(cash, R.id.close).equals("结算")
                && screen(cash.getView()).contains("金额：42.50元"));
        assertEquals("结算完成", toast());
        String bills = screen(cash.getView());
        assertTrue(bills, bills.indexOf("金额：42.50元\n订单：2笔\n店长：周寝长\n收款人：李店长") < bills.indexOf("金额：86.50元"));
        assertEquals(0, server.find("dorms", "id", "d1").getJSONArray("cashOrders").size());

        click(cash.getView().findViewById(R.id.close));
        waitFor("the zero amount", () -> "没有需要结算的订单".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, server.findAll("dormCash", "dormId", "d1").size());
    }

    @Test
    public void transferDetailListsItsItems() throws Exception {
        FragmentActivity account = openAccount();
        MaterialDialog menu = dormMenu(account, 2);
        assertTrue(screen(menu.getListView()).contains("退回 2026-03-03 16:00:00 共4件"));
        TransferDetailFragment detail = await(account, TransferDetailFragment.class);
        assertEquals("调入 2026-03-02 10:00:00 共36件", account.getSupportActionBar().getTitle().toString());
        assertEquals("【饮料】\n可口可乐\n调货量：24\n【零食】\n乐事薯片\n调货量：12\n", screen(detail.getView()));
    }

    @Test
    public void refusedInputSendsNothing() throws Exception {
        FragmentActivity account = openAccount();
        click(account.findViewById(R.id.shop_bill));
        PerformanceFragment bill = await(account, PerformanceFragment.class);
        waitFor("today's bill", () -> billShown(bill));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        click(bill.getView().findViewById(R.id.bill_start));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        int calls = server.log.size();
        click(bill.getView().findViewById(R.id.tv_submit));
        assertEquals("起始日期不可大于结束日期", toast());
        assertEquals("总流水：", text(bill, R.id.total));
        assertEquals(calls, server.log.size());

        account.onBackPressed();
        waitFor("dorms", () -> ((ListView) account.findViewById(R.id.dorms)).getCount() == 2);
        dormMenu(account, 0);
        DormInfoFragment info = await(account, DormInfoFragment.class);
        ((TextView) info.getView().findViewById(R.id.required)).setText("");
        calls = server.log.size();
        click(info.getView().findViewById(R.id.submit));
        assertEquals("请填写免配送费金额", toast());
        assertFalse(account.isFinishing());
        assertEquals(calls, server.log.size());
    }

    @Test
    public void aFailedSettlementKeepsTheCash() throws Exception {
        FragmentActivity account = openAccount();
        dormMenu(account, 1);
        DormCashListFragment cash = await(account, DormCashListFragment.class);
        waitFor("the amount", () -> text(cash, R.id.close).equals("结算（42.50元）"));
        click(cash.getView().findViewById(R.id.close));
        waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        server.expireSessions();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the refusal", () -> "授权已过期".equals(toast()));
        assertEquals("结算（42.50元）", text(cash, R.id.close));
        assertEquals(2, server.find("dorms", "id", "d1").getJSONArray("cashOrders").size());
        assertEquals(1, server.findAll("dormCash", "dormId", "d1").size());
    }

    @Test
    public void aShopWithoutTakingsShowsNoMonths() throws Exception {
        server.find("users", "mobile", SHOP_MANAGER).put("shopId", "3");
        click(login(SHOP_MANAGER).findViewById(R.id.cashflow));
        FragmentActivity cashFlow = next(CashFlowActivity.class);
        Fragment today = shown(cashFlow);
        waitFor("today's takings", () -> text(today, R.id.tv_orders).equals("0"));
        click(today.getView().findViewById(R.id.layout_cash_history));
        CashFlowHistoryFragment history = await(cashFlow, CashFlowHistoryFragment.class);
        waitFor("the months", () -> history.getView().findViewById(R.id.layout_income1).getVisibility() == View.GONE);
        assertEquals(View.GONE, history.getView().findViewById(R.id.layout_income).getVisibility());
    }

    @Test
    public void aSettledListRefusedByTheServerStopsLoading() throws Exception {
        FragmentActivity account = openAccount();
        server.table("dorms").remove(server.find("dorms", "id", "d1"));
        dormMenu(account, 1);
        DormCashListFragment cash = await(account, DormCashListFragment.class);
        waitFor("the refusal", () -> "没有该寝室".equals(toast()));
        assertFalse(((SwipeRefreshLayout) cash.getView().findViewById(R.id.list_container)).isRefreshing());
    }
}
