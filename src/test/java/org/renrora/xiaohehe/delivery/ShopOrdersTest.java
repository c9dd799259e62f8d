/*
 * UI tests of the shop's order screens: the five status tabs, search, assigning, finishing with a
 * pickup code, cancelling, scanning barcodes, collecting payment by QR code and printing to a
 * Bluetooth printer. Each test logs in as the shop manager through open. It reaches an order
 * through a tab row, the search screen or the scanner, picks an action from its popup menu and
 * answers the dialog that follows. It then checks the server's order record and the tab lists.
 * rows waits for a tab's fragment to finish refreshing, row scrolls a position into view so its
 * holder exists, and scan builds the result a camera read would give. The printer singleton is
 * stopped after every test.
 */
package org.renrora.xiaohehe.delivery;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;


import org.junit.After;
import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.orders.CollectionActivity;
import org.renrora.xiaohehe.delivery.activity.orders.SOrdersActivity;
import org.renrora.xiaohehe.delivery.activity.orders.ScannerActivity;
import org.renrora.xiaohehe.delivery.activity.orders.SearchActivity;
import org.renrora.xiaohehe.delivery.fragment.orders.OrdersFragment;
import org.renrora.xiaohehe.delivery.print.PrintUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ShopOrdersTest extends AppTestBase {
    /** Tabs of the shop's orders, by status: awaiting payment, pending, in delivery, finished, cancelled. */
    private static final int PAYING = 0, PENDING = 1, SHIPPING = 2, FINISHED = 3, CANCELLED = 4;
    /**
     * Set by open; the helpers below use it, so open must run first.
     */
    private SOrdersActivity orders;

    @After
    public void stopPrinter() {
        // PrintUtils is a singleton, so its state would otherwise carry into the next test.
        PrintUtils.getInstance().stop();
    }

    /** Logs in as the shop manager and taps the orders tile. */
    private void open() throws Exception {
        click(login(SHOP_MANAGER).findViewById(R.id.orders));
        orders = next(SOrdersActivity.class);
    }

    /** The rows of a tab once loaded. */
    private RecyclerView rows(int tab) throws Exception {
        // The orders screen holds one fragment whose pager tabs are child fragments, found by the
        // tag FragmentPagerAdapter gives them: "android:switcher:" + pager id + ":" + position.
        Fragment shop = orders.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        OrdersFragment[] list = new OrdersFragment[1];
        waitFor("the list", () -> {
            list[0] = (OrdersFragment) shop.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
            // A tab exists only once the pager has created it, and its rows are complete only when
            // isRefreshing has turned false.
            return list[0] != null && list[0].getView() != null && !list[0].isRefreshing;
        });
        return (RecyclerView) list[0].getView().findViewById(R.id.list_content);
    }

    /** The row at a position, scrolled into view. */
    private View row(RecyclerView rows, int position) throws Exception {
        // RecyclerView keeps holders only for rows that are laid out; scrolling and then waiting
        // until the holder exists lets rows off screen be read.
        rows.scrollToPosition(position);
        waitFor("the row", () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String serials(int tab) throws Exception {
        RecyclerView rows = rows(tab);
        StringBuilder out = new StringBuilder();
        // Serials come in adapter order, joined by spaces and trimmed; two rows give "S0010
        // S0011".
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            out.append(((TextView) row(rows, i).findViewById(R.id.order_code)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    /** The row of a tab that shows the text, such as a serial. */
    private View row(int tab, String text) throws Exception {
        RecyclerView rows = rows(tab);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Matches any text in the row, so when a text appears in several rows the first one is
            // returned.
            if (texts(row(rows, i)).contains(text)) {
                return row(rows, i);
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** Taps a view that opens an order's popup menu and picks an action. */
    private void act(View view, String action) {
        click(view);
        // Searches the popup's content view for its ListView and clicks the entry whose label
        // equals the action.
        pick(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class), action);
    }

    private static void pick(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares String.valueOf of each adapter item, so an item must render to exactly the
            // label.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // fail throws, so an action that is not offered stops the test here.
        fail(item + " is not offered");
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it matches, else the first
     * match among its descendants, else null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MaterialDialog dialog() throws Exception {
        // Waits for a MaterialDialog that is still showing, because the latest dialog may be an
        // earlier one already dismissed or a dialog of another type.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() throws Exception {
        click(dialog().getActionButton(DialogAction.POSITIVE));
    }

    private void enterCode(String code) throws Exception {
        MaterialDialog dialog = dialog();
        // The code is typed before tapping positive; whether the dialog then closes depends on the
        // code's length, as aPickupCodeOfAnotherLengthLeavesItsDialogOpen shows.
        dialog.getInputEditText().setText(code);
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    private SearchActivity search(String serial) throws Exception {
        shadowOf(orders).clickMenuItem(R.id.action_search);
        SearchActivity search = next(SearchActivity.class);
        ((TextView) search.findViewById(R.id.edit_search)).setText(serial);
        click(search.findViewById(R.id.tv_search));
        // The result item stays hidden until an order is found.
        waitFor("the order", () -> search.findViewById(R.id.search_item).getVisibility() == View.VISIBLE);
        return search;
    }

    private int status(String serial) {
        return server.find("orders", "serial", serial).getIntValue("status");
    }

    private static Result decode(int width, int height, int[] pixels) throws Exception {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
    }

    /** What the scanner view hands on when the camera sees the barcode of a serial. */
    private static Result scan(String serial) throws Exception {
        // Encodes the serial as a 300x80 Code 128 barcode and turns the matrix into ARGB pixels
        // row by row, black where a module is set and white elsewhere. Pixel i sits at column i %
        // 300, row i / 300, so i = 301 is (1, 1). Decoding the pixels gives a zxing Result of the
        // kind the scanner's handleResult takes.
        BitMatrix code = new MultiFormatWriter().encode(serial, BarcodeFormat.CODE_128, 300, 80);
        int[] pixels = new int[300 * 80];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff;
        }
        return decode(300, 80, pixels);
    }

    @Test
    public void eachStatusListShowsItsOrders() throws Exception {
        open();
        assertEquals("S0009", serials(PAYING));
        assertEquals("S0010 S0011", serials(PENDING));
        assertEquals("S0002 S0012", serials(SHIPPING));
        assertEquals("S0001 S0003 S0005 S0006 S0007", serials(FINISHED));
        assertEquals("S0004", serials(CANCELLED));
        // texts joins a row's texts with newlines, so the checks below read label and value on
        // alternating lines.
        String row = texts(row(PENDING, "S0010"));
        assertTrue(row, row.contains("可口可乐") && row.contains("乐事薯片") && row.contains("￥13.50") && row.contains("货到付款"));
        assertTrue(row, row.contains("注册手机\n无\n配送时间\n16:00-17:00\n备注\n多给纸巾\n配送员\n暂无\n") && row.contains("商品金额\n￥12.50\n优惠\n－￥1.00\n运费\n＋￥2.00\n实付\n￥13.50\n"));
    }

    @Test
    public void searchShowsTheOrderOfASerial() throws Exception {
        open();
        SearchActivity search = search("S0010");
        View result = search.findViewById(R.id.search_item);
        String shown = texts(result);
        assertTrue(shown, shown.startsWith("S0010") && shown.contains("订单状态：待处理") && shown.contains("乐事薯片") && shown.contains("￥13.50"));
        // An unknown serial, and one of another shop, are not found.
        for (String serial : new String[]{"S9999", "S0008"}) {
            // Reset so the toast waited for comes from this search and not from the previous one.
            ShadowToast.reset();
            ((TextView) search.findViewById(R.id.edit_search)).setText(serial);
            click(search.findViewById(R.id.tv_search));
            waitFor("the answer", () -> result.getVisibility() == View.GONE && "找不到该订单，请确认订单号后重试!".equals(toast()));
        }
    }

    @Test
    public void assigningSendsAPendingOrderToAnEmployee() throws Exception {
        open();
        act(row(PENDING, "S0011"), "指派");
        // The assign action lists employees; picking one and confirming puts the order into
        // delivery.
        pick(dialog().getListView(), "王小明");
        confirm();
        waitFor("the assignment", () -> "操作完成".equals(toast()));
        // Assignment stores status 3 and senderId "101", so the order leaves the pending tab and
        // joins the shipping tab in serial order.
        assertEquals(3, status("S0011"));
        assertEquals("101", server.find("orders", "serial", "S0011").getString("senderId"));
        assertEquals("S0010", serials(PENDING));
        assertEquals("S0002 S0011 S0012", serials(SHIPPING));
        assertTrue(texts(row(SHIPPING, "S0011")).contains("王小明"));
    }

    @Test
    public void finishingNeedsTheRightPickupCode() throws Exception {
        open();
        act(row(SHIPPING, "S0002"), "完成");
        // 4321 is the wrong pickup code for S0002, so the order stays in delivery with status 3;
        // 1234 then finishes it with status 4.
        enterCode("4321");
        waitFor("the refusal", () -> "取货码错误".equals(toast()));
        assertEquals(3, status("S0002"));
        assertEquals("S0002 S0012", serials(SHIPPING));

        act(row(SHIPPING, "S0002"), "完成");
        enterCode("1234");
        waitFor("the finish", () -> "订单已完成".equals(toast()));
        assertEquals(4, status("S0002"));
        assertEquals("S0012", serials(SHIPPING));
        assertEquals("S0001 S0002 S0003 S0005 S0006 S0007", serials(FINISHED));
    }

    @Test
    public void cancellingFromTheSearchUpdatesEveryList() throws Exception {
        open();
        assertEquals("S0004", serials(CANCELLED));
        SearchActivity search = search("S0010");
        // The search result has its own menu button offering the same actions as a list row.
        act(search.findViewById(R.id.order_menu), "取消订单");
        confirm();
        waitFor("the cancel", () -> search.isFinishing());
        // Cancelling stores status 0, and both the pending and the cancelled tab reload.
        assertEquals(0, status("S0010"));
        assertEquals("S0011", serials(PENDING));
        assertEquals("S0004 S0010", serials(CANCELLED));
    }

    @Test
    public void aScannedSerialOpensTheSameActions() throws Exception {
        open();
        shadowOf(orders).clickMenuItem(R.id.action_scan);
        ScannerActivity scanner = next(ScannerActivity.class);
        // The decoded barcode is passed in as though the camera had read it, which opens the
        // pickup-code dialog for S0012.
        scanner.handleResult(scan("S0012"));
        enterCode("5678");
        waitFor("the finish", () -> scanner.isFinishing());
        assertEquals(4, status("S0012"));
        assertEquals("S0002", serials(SHIPPING));
        assertTrue(serials(FINISHED).endsWith("S0012"));
        // Scanned again, the order is known to be finished.
        shadowOf(orders).clickMenuItem(R.id.action_scan);
        ScannerActivity again = next(ScannerActivity.class);
        // A second scan of the now finished order answers with a toast and closes the scanner
        // without a dialog.
        again.handleResult(scan("S0012"));
        waitFor("the answer", () -> again.isFinishing());
        assertEquals("该订单已完成配送", toast());
    }

    @Test
    public void collectingShowsTheQrCodeAndStaysUnpaidUntilPaid() throws Exception {
        open();
        // The collect action uses the scanner too: scanning S0002 fetches its payment code and
        // opens the collection screen.
        shadowOf(orders).clickMenuItem(R.id.action_collect);
        ScannerActivity scanner = next(ScannerActivity.class);
        scanner.handleResult(scan("S0002"));
        waitFor("the payment code", () -> scanner.isFinishing());
        CollectionActivity collection = collection();

        click(collection.findViewById(R.id.finished));
        // Tapping finished checks payment on the server; while the order is unpaid the check's
        // dialog closes and the screen stays open. Once the order is marked paid, the same tap
        // finishes the screen.
        waitFor("the check", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(collection.isFinishing());
        server.find("orders", "serial", "S0002").put("paid", true);
        click(collection.findViewById(R.id.finished));
        waitFor("the payment", () -> collection.isFinishing());
        assertEquals("订单已付款完成", toast());
    }

    @Test
    public void aCashOrderInDeliveryIsCollectedFromItsMenuInTheListAndTheSearch() throws Exception {
        open();
        // The menu in the list and the menu in the search both lead to the same collection screen.
        act(row(SHIPPING, "S0002"), "当面收款");
        collection();
        SearchActivity search = search("S0002");
        act(search.findViewById(R.id.order_menu), "当面收款");
        collection();
    }

    /** Once the payment code of S0002 came, its collection screen shows that code and amount. */
    private CollectionActivity collection() throws Exception {
        // The loading dialog closes once the payment code has arrived, after which the collection
        // screen is started.
        waitFor("the payment code", () -> !ShadowDialog.getLatestDialog().isShowing());
        CollectionActivity collection = next(CollectionActivity.class);
        ImageView matrix = (ImageView) collection.findViewById(R.id.matrix);
        waitFor("the QR code", () -> matrix.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) matrix.getDrawable()).getBitmap();
        // The code of the payment link, black on clear, under the payment logo in the middle.
        BitMatrix link = new MultiFormatWriter().encode("https://pay.example/qr/S0002", BarcodeFormat.QR_CODE, code.getWidth(), code.getHeight());
        int wrong = 0;
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                int pixel = code.getPixel(x, y);
                // A pixel counts as wrong when it is fully transparent where the code is set, or
                // opaque black where it is not; other colours are not counted, so the logo may
                // cover modules.
                wrong += (pixel == 0 && link.get(x, y)) || (pixel == 0xff000000 && !link.get(x, y)) ? 1 : 0;
            }
        }
        assertEquals(0, wrong);
        assertTrue(texts(collection.findViewById(R.id.price)).contains("订单需支付：￥20.00"));
        return collection;
    }

    /** The last line a receipt's printing writes. */
    private static final byte[] END = {0x1b, 0x21, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

    /** Prints the pending order whose row shows the text; returns the receipt once it ends with END (or after 10 s). */
    private String print(String text) throws Exception {
        BluetoothDevice printer = printer();
        open();
        act(row(PENDING, text), "打印");
        // The first print asks which printer to use; choosing one connects, and the toast signals
        // that the print can now be requested again.
        pick(dialog().getListView(), "收银打印机");
        waitFor("the printer", () -> "可以请求打印订单了".equals(toast()));
        act(row(PENDING, text), "打印");

        // The shadow socket's output-stream sink yields the bytes the app wrote to the printer.
        InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        long until = System.currentTimeMillis() + 10000;
        // Reads until the last END.length (14) bytes equal END or 10 s have passed; while fewer
        // than 14 bytes have arrived, the tail check is skipped.
        while (System.currentTimeMillis() < until && (printed.size() < END.length
                || !Arrays.equals(END, Arrays.copyOfRange(printed.toByteArray(), printed.size() - END.length, printed.size())))) {
            // available() may be 0; reading 0 bytes adds nothing, and the 10 ms sleep then keeps
            // the loop from spinning, while no sleep is taken as long as data flows.
            byte[] chunk = new byte[paper.available()];
            printed.write(chunk, 0, paper.read(chunk, 0, chunk.length));
            Thread.sleep(chunk.length == 0 ? 10 : 0);
        }
        // Decodes the bytes as GBK so the Chinese lines can be compared as strings.
        return new String(printed.toByteArray(), "GBK");
    }

    @Test
    public void printingWritesTheReceiptToThePrinter() throws Exception {
        String receipt = print("S0010");
        for (String line : new String[]{"S0010", "可口可乐", "乐事薯片", "13.5", "【用户用支付宝扫下方二维码支付】"}) {
            assertTrue(line, receipt.contains(line));
        }
    }

    @Test
    public void aPickupCodeOfAnotherLengthLeavesItsDialogOpen() throws Exception {
        open();
        act(row(SHIPPING, "S0002"), "完成");
        enterCode("123");
        // A 3-digit code keeps the dialog open, 4 digits are accepted, 5 digits again keep it
        // open, and negative closes it; the scanner path below follows the same length rule.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterCode("1234");
        waitFor("the finish", () -> "订单已完成".equals(toast()));

        SearchActivity search = search("S0012");
        act(search.findViewById(R.id.order_menu), "完成");
        enterCode("56789");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(dialog().getActionButton(DialogAction.NEGATIVE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(orders).clickMenuItem(R.id.action_scan);
        ScannerActivity scanner = next(ScannerActivity.class);
        scanner.handleResult(scan("S0012"));
        enterCode("567");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterCode("5678");
        waitFor("the finish", () -> scanner.isFinishing());
        assertEquals(4, status("S0012"));
    }

    @Test
    public void anOrderWithoutAddressOrGoodsShowsNoneOfAnotherOrders() throws Exception {
        // S0011 gets an empty address and an empty goods object, and S0010 is cancelled first so
        // S0011 takes its place in the pending tab. None of S0010's address or goods may show in
        // the row.
        server.find("orders", "serial", "S0011").put("address", "");
        server.find("orders", "serial", "S0011").put("items", new JSONObject());
        open();
        act(row(PENDING, "S0010"), "取消订单");
        confirm();
        waitFor("the cancel", () -> "操作完成".equals(toast()));
        String shown = texts(row(PENDING, "S0011"));
        assertFalse(shown, shown.contains("1号楼 302") || shown.contains("可口可乐"));

        shadowOf(orders).clickMenuItem(R.id.action_search);
        SearchActivity search = next(SearchActivity.class);
        View result = search.findViewById(R.id.search_item);
        // S0001 is shown first, then S0011 in the same result view; the earlier order's address
        // must not carry over.
        for (String serial : new String[]{"S0001", "S0011"}) {
            ((TextView) search.findViewById(R.id.edit_search)).setText(serial);
            click(search.findViewById(R.id.tv_search));
            waitFor("the order", () -> texts(result).startsWith(serial));
        }
        assertFalse(texts(result).contains("1号楼 302"));
    }

    @Test
    public void anOrderWithoutASerialPrintsItsWholeReceipt() throws Exception {
        // With its serial empty, S0011's row is found by its address, and its receipt must still
        // be written out all the way to END.
        server.find("orders", "serial", "S0011").put("serial", "");
        String receipt = print("3号楼 508");
        assertTrue(receipt.contains("农夫山泉"));
        assertTrue("the receipt ends", receipt.endsWith(new String(END, "GBK")));
    }
}
