/*
 * Drives the staff-management screens through the UI as a shop or city manager: listing, adding
 * and dismissing employees, recording absences, and reading wage and performance figures. Each
 * test checks both the screen text and the server tables. Helpers read the fragment in
 * R.id.fragment_container of screen, which each test sets from next(...). rows waits for a list
 * fragment to finish loading before laying its RecyclerView out at a fixed size, since a list that
 * is never laid out has no child views to read. Some tests add orders or absences to server tables
 * before logging in, so the app reads them on its first fetch.
 */
package org.renrora.xiaohehe.delivery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.account.AccountActivity;
import org.renrora.xiaohehe.delivery.activity.employee.EmployeeManageActivity;
import org.renrora.xiaohehe.delivery.activity.employee.EmployeePerformanceActivity;
import org.renrora.xiaohehe.delivery.activity.employee.WageActivity;
import org.renrora.xiaohehe.delivery.activity.shop.ShopActivity;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceEmployeeListFragment;
import org.renrora.xiaohehe.delivery.fragment.account.PerformanceFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.absence.AbsenceAddFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.absence.AbsenceListFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeDetailFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeDimissionFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeListFragment;
import org.renrora.xiaohehe.delivery.fragment.employee.lifetime.EmployeeShopListFragment;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopManageFragment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmployeeTest extends AppTestBase {
    /**
     * Ids the staff screen's options menu uses for add, wage and performance; clickMenuItem takes
     * ids, not positions.
     */
    private static final int MENU_ADD = Menu.FIRST, MENU_WAGE = Menu.FIRST + 1, MENU_PERFORMANCE = Menu.FIRST + 2;

    /**
     * Reassigned whenever a test reaches a new activity, since every helper reads its fragment
     * container.
     */
    private AppCompatActivity screen;

    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the shown list screen of the given type has its rows, and lays them out. */
    private RecyclerView rows(Class<?> type) throws Exception {
        // The type check, a view and a false isRefreshing together mean a load is not in flight.
        // The cast assumes every type passed in extends BaseListFragment.
        idle();
        waitFor("the list", () -> type.isInstance(shown()) && shown().getView() != null
                && !((BaseListFragment) shown()).isRefreshing);
        return laidOut((RecyclerView) shown().getView().findViewById(R.id.list_content));
    }

    /**
     * Uses the same fixed 480 by 2000 size as elsewhere; rows below 2000 pixels get no child
     * views, so row would not find them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Returns the first matching row. It fails with the whole list's text, which shows what was on
     * screen instead.
     */
    private View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** A shop manager opens the staff of the shop: shop tile, then its staff entry. */
    private RecyclerView staff() throws Exception {
        // For a shop manager the shop tile opens ShopActivity; for a city manager the same tile
        // opens EmployeeManageActivity, as the next test shows.
        MainActivity main = login(SHOP_MANAGER);
        click(main.findViewById(R.id.shop));
        screen = next(ShopActivity.class);
        click(screen.findViewById(R.id.shop_employee));
        return rows(EmployeeListFragment.class);
    }

    /**
     * Calendar.MONTH is zero-based like updateDate's month, so it passes through unchanged. It
     * acts on the dialog shown last, so the date field must be clicked first.
     */
    private void pickDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void waitForToast(String text) throws Exception {
        waitFor(text, () -> text.equals(toast()));
    }

    @Test
    public void shopManagerSeesTheShopsEmployees() throws Exception {
        // The list holds only shop 1's staff: the first two names and the mobile must appear,
        // while another shop's part-timer and the manager must not.
        String list = texts(staff());
        assertTrue(list, list.contains("王小明") && list.contains("13800000001") && list.contains("张兼职"));
        assertFalse(list, list.contains("刘兼职") || list.contains("李店长"));
    }

    @Test
    public void cityManagerPicksAShopThenSeesItsEmployees() throws Exception {
        MainActivity main = login(CITY_MANAGER);
        click(main.findViewById(R.id.shop));
        screen = next(EmployeeManageActivity.class);
        RecyclerView shops = rows(EmployeeShopListFragment.class);
        click(row(shops, "仓库编号：002"));
        String list = texts(rows(EmployeeListFragment.class));
        assertTrue(list, list.contains("刘兼职"));
        assertFalse(list, list.contains("王小明"));
    }

    @Test
    public void addedEmployeeAppearsInTheList() throws Exception {
        staff();
        // idle lets the add fragment's transaction commit before its fields are read.
        shadowOf(screen).clickMenuItem(MENU_ADD);
        idle();
        assertTrue(shown() instanceof EmployeeDetailFragment);
        ((TextView) screen.findViewById(R.id.edit_account)).setText("  赵兼职 ");
        ((TextView) screen.findViewById(R.id.edit_mobile)).setText("13800000007");
        // The name was typed with surrounding spaces; the stored name shows they are trimmed. Type
        // 1 and shopId "1" come from the manager's shop, not from the form.
        click(screen.findViewById(R.id.tv_submit));

        String list = texts(rows(EmployeeListFragment.class));
        assertTrue(list, list.contains("赵兼职") && list.contains("13800000007"));
        JSONObject added = server.find("users", "mobile", "13800000007");
        assertEquals("赵兼职", added.getString("name"));
        assertEquals(1, added.getIntValue("type"));
        assertEquals("1", added.getString("shopId"));
    }

    @Test
    public void addRefusesAMissingNameABadMobileAndATakenOne() throws Exception {
        staff();
        shadowOf(screen).clickMenuItem(MENU_ADD);
        idle();
        TextView name = (TextView) screen.findViewById(R.id.edit_account);
        TextView mobile = (TextView) screen.findViewById(R.id.edit_mobile);
        mobile.setText("13800000007");
        // A blank name is refused first. Then a 10-digit mobile beginning with 2 is refused; both
        // are checked locally, so no addEmployee request shows in the log.
        name.setText("   ");
        click(screen.findViewById(R.id.tv_submit));
        assertEquals("请填写姓名", toast());
        name.setText("赵兼职");
        mobile.setText("2380000000");
        click(screen.findViewById(R.id.tv_submit));
        assertEquals("请填写正确的手机号", toast());
        assertFalse(server.log.toString(), server.log.toString().contains("addEmployee"));

        // A mobile already in users passes the local checks, but the server refuses it; the screen
        // stays, and exactly one user with that mobile remains.
        mobile.setText("13800000005");
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("该手机号已被使用");
        assertTrue(shown() instanceof EmployeeDetailFragment);
        assertEquals(1, server.findAll("users", "mobile", "13800000005").size());
    }

    @Test
    public void employeeDismissedForALaterDayStaysListedUntilThen() throws Exception {
        // The row's own dismiss action opens the dismissal form; submitting it without a date is
        // refused locally.
        click(row(staff(), "张兼职").findViewById(R.id.action_dimission));
        assertTrue(shown() instanceof EmployeeDimissionFragment);
        click(screen.findViewById(R.id.tv_submit));
        assertEquals("请选择离职日期", toast());

        click(screen.findViewById(R.id.date));
        // Three days ahead, so goAway is stored as that day in yyyyMMdd form, and the employee is
        // still listed afterwards.
        Date day = new Date(System.currentTimeMillis() + 3 * 86400000L);
        pickDate(day);
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("提交成功");
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(day), server.find("users", "employeeId", "102").getString("goAway"));
        // The dismissal pops back past the list, to the screen that opened it.
        assertTrue(shown() instanceof ShopManageFragment);

        // Reopening the staff entry loads the list afresh, which must still show both employees.
        click(screen.findViewById(R.id.shop_employee));
        String list = texts(rows(EmployeeListFragment.class));
        assertTrue(list, list.contains("张兼职") && list.contains("王小明"));
    }

    @Test
    public void employeeDetailShowsOneAndSendsItsDismissal() throws Exception {
        // Tapping the row itself opens the detail read-only: the name field is disabled and submit
        // is gone. Its dismiss button dismisses as of today, so the reloaded list drops the
        // employee.
        click(row(staff(), "张兼职"));
        assertTrue(shown() instanceof EmployeeDetailFragment);
        TextView name = (TextView) screen.findViewById(R.id.edit_account);
        assertEquals("张兼职", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_submit).getVisibility());

        click(screen.findViewById(R.id.tv_dimission));
        String list = texts(rows(EmployeeListFragment.class));
        assertFalse(list, list.contains("张兼职"));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), server.find("users", "employeeId", "102").getString("goAway"));
    }

    @Test
    public void absenceAddedForADayShowsInTheEmployeesAbsences() throws Exception {
        click(row(staff(), "王小明").findViewById(R.id.action_absence));
        assertTrue(shown() instanceof AbsenceListFragment);
        idle();
        // The employee starts with no absences, so the list's empty view is what shows loading
        // finished.
        waitFor("the absences", () -> screen.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);

        click(screen.findViewById(R.id.tv_submit));
        // The add button first asks for confirmation; only the positive button leads to the add
        // screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the add screen", () -> shown() instanceof AbsenceAddFragment);
        click(screen.findViewById(R.id.tv_submit));
        assertEquals("请选择缺勤日期", toast());
        click(screen.findViewById(R.id.date));
        // Today's date; after it, the check refused next is the missing description.
        pickDate(new Date());
        click(screen.findViewById(R.id.tv_submit));
        assertEquals("请填写情况描述", toast());
        ((TextView) screen.findViewById(R.id.detail)).setText("未请假");
        click(screen.findViewById(R.id.tv_submit));
        waitForToast("提交成功");

        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Waits until the list is back and laid out with the new day's row; the stored absence
        // belongs to employee "101".
        waitFor("the absence", () -> shown() instanceof AbsenceListFragment
                && texts(laidOut((RecyclerView) screen.findViewById(R.id.list_content))).contains("缺勤日期：" + day));
        assertTrue(texts(screen.findViewById(R.id.list_content)).contains("情况描述：未请假"));
        assertEquals("101", server.find("absences", "date", day).getString("employeeId"));
    }

    @Test
    public void wagePagesShowEachMonthsOrdersAndPay() throws Exception {
        // The shop manager delivered two orders today (one paid face to face), has one on the way
        // and missed a day.
        String today = LocalDate.now().toString(), day = today.replace("-", "");
        // Three orders for sender 201 today: two with status 4 and one with status 3. Only the
        // status 4 orders are counted on the wage page, one of them face to face.
        for (String order : new String[]{"status:4,payment:'当面付'", "status:4,payment:'货到付款'", "status:3,payment:'货到付款'"}) {
            server.table("orders").add(JSON.parseObject("{senderId:'201',shopId:'1',result:1000,created:'" + today + " 09:00:00'," + order + "}"));
        }
        server.table("absences").add(JSON.parseObject("{employeeId:'201',date:'" + day + "',detail:'病假'}"));
        staff();
        shadowOf(screen).clickMenuItem(MENU_WAGE);
        WageActivity wage = next(WageActivity.class);
        ViewPager pager = (ViewPager) wage.findViewById(R.id.viewpager);
        // Page index is month minus 1 (page 0 is January), and the pager opens on the current
        // month.
        int month = pager.getCurrentItem();
        assertEquals(LocalDate.now().getMonthValue() - 1, month);

        // The current month shows 2950.0, which is 50 below the 3000.0 of a month with no orders.
        // When the current month is January, index 0, the other page checked is index 1 instead of
        // the one before it.
        assertEquals("2950.0\n本月配送单数：2\n" + day + " 配送2单\n当面付1单\n", page(wage, month));
        assertEquals("3000.0\n本月配送单数：0\n", page(wage, month == 0 ? 1 : month - 1));
    }

    /** What the wage page of a month (0 for January) shows once loaded. */
    private String page(WageActivity wage, int month) throws Exception {
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>". Only pages the
        // adapter has created are found; a missing one makes page.getView() throw until waitFor
        // times out.
        Fragment page = wage.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + month);
        waitFor("the wage page", () -> page.getView() != null && !((BaseListFragment) page).isRefreshing
                && ((RecyclerView) page.getView().findViewById(R.id.list_content)).getAdapter().getItemCount() > 0);
        return texts(laidOut((RecyclerView) page.getView().findViewById(R.id.list_content)));
    }

    @Test
    public void senderBillShowsAnEmployeesFiguresForAChosenRange() throws Exception {
        MainActivity main = login(SHOP_MANAGER);
        click(main.findViewById(R.id.account));
        screen = next(AccountActivity.class);
        click(screen.findViewById(R.id.sender_bill));
        RecyclerView senders = rows(PerformanceEmployeeListFragment.class);
        // Exactly the shop's two employees, in this order, and nothing else.
        assertEquals("王小明\n张兼职\n", texts(senders));
        click(row(senders, "王小明"));
        assertTrue(shown() instanceof PerformanceFragment);
        billLoaded();
        // With no range chosen, the bill shows 73.3 over 4 orders.
        assertEquals("总流水：73.3元", text(R.id.total));
        assertEquals("订单数：4", text(R.id.orders));

        click(screen.findViewById(R.id.bill_start));
        // Moving the start two days back adds 2 orders and 33.0 yuan: 106.3 minus 73.3.
        pickDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
        click(screen.findViewById(R.id.tv_submit));
        billLoaded();
        assertEquals("总流水：106.3元", text(R.id.total));
        assertEquals("订单数：6", text(R.id.orders));
        assertEquals("（含当面付12.5元）", text(R.id.f2f_total));
        assertEquals("（含当面付1单）", text(R.id.f2f_orders));
        assertEquals("预计现金流水：35.00元", text(R.id.predicted_cash));
        assertEquals("（还有1个现金订单未配送完成）", text(R.id.unfinished_orders));
        assertEquals("当前应收现金：15.00元", text(R.id.cash));
    }

    @Test
    public void myPerformanceShowsTheManagersOwnBill() throws Exception {
        // Two delivered orders of 102 and 5820 cents add up to 5922 cents, shown as 59.22 yuan.
        for (int cents : new int[]{102, 5820}) {
            server.table("orders").add(JSON.parseObject("{senderId:'201',shopId:'1',status:4,result:" + cents + ",created:'" + LocalDate.now() + " 09:00:00'}"));
        }
        staff();
        shadowOf(screen).clickMenuItem(MENU_PERFORMANCE);
        screen = next(EmployeePerformanceActivity.class);
        billLoaded();
        assertEquals("李店长账单", screen.getSupportActionBar().getTitle());
        assertEquals("总流水：59.22元", text(R.id.total));
        assertEquals("订单数：2", text(R.id.orders));
        // The request uses 201, the manager's own employee id.
        assertTrue(server.log.toString(), server.log.toString().contains("GET Wage/getPayListByEmp/201"));
    }

    /**
     * Reads from the whole activity, not just the shown fragment.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * "订单数：" is 4 characters, so a length over 4 means a number has been filled in. The other two
     * checks wait for the face-to-face and cash fields too, since they fill separately.
     */
    private void billLoaded() throws Exception {
        waitFor("the bill", () -> text(R.id.orders).length() > 4 && text(R.id.f2f_orders).length() > 0
                && text(R.id.cash).startsWith("当前"));
    }
}
