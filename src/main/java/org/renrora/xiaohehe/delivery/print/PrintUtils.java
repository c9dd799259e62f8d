/*
 * Sends orders and manifests to a paired Bluetooth receipt printer through one shared instance
 * that holds a BluetoothPrintService, a weak handler reference, the last chosen device and a
 * single-thread executor. A print request first checks the adapter and bonded devices in
 * preparePrint. If there is no remembered device or no connected service, it shows a device list
 * instead of printing. Picking a device creates the service through setupPrint and starts a
 * connection, so the caller must request printing again once connected. When connected, printing
 * is queued on the executor, which writes GBK text and QR bit images. stop() drops the service and
 * handler, and the next selection rebuilds them.
 */
package org.renrora.xiaohehe.delivery.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.renrora.xiaohehe.delivery.data.HistoryGoods;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.data.manifest.ManifestItem;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;

/**
 * A Printer Util
 */
public class PrintUtils {

    private static final String TAG = "PrintUtils";

    /**
     * Created lazily inside the synchronized getInstance, so every caller shares one service,
     * device and print queue.
     */
    private static PrintUtils instance;

    public static synchronized PrintUtils getInstance() {
        if (instance == null) {
            instance = new PrintUtils();
        }
        return instance;
    }


    /**
     * A service to printer
     */
    private BluetoothPrintService mPrintService = null;

    /**
     * Handler receiving the print service's messages
     */
    private WeakReference<Handler> mHandler = null;

    /**
     * 只使用一个线程去排队处理图片的打印
     */
    private ExecutorService mSingleExecutor = null;

    /**
     * Set as soon as the user picks a device, even before the connection completes; print requests
     * also check the service state, so a remembered device alone never triggers printing.
     */
    private BluetoothDevice mDevice;

    /**
     * The one worker thread runs queued jobs in submission order, so bytes from two print jobs
     * never interleave on the printer.
     */
    private PrintUtils() {
        mSingleExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the bonded devices, or an empty set when Bluetooth is missing, disabled or has no
     * pairings; callers treat an empty set as "stop here".
     */
    private Set<BluetoothDevice> preparePrint(Context context) {
        // Get the local Bluetooth adapter
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            return Collections.emptySet();
        }
        // When Bluetooth is off, the system enable request is launched and nothing is printed, so
        // the user must repeat the request after enabling.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            Toast.makeText(context, "开启蓝牙后再重新请求打印", Toast.LENGTH_SHORT).show();
            context.startActivity(enableIntent);
            return Collections.emptySet();
        }
        // Only bonded devices are offered, so an unpaired printer never appears in the list.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() <= 0) {
            Toast.makeText(context, "和蓝牙打印机完成配对后再重新请求打印", Toast.LENGTH_SHORT).show();
            return Collections.emptySet();
        }
        return pairedDevices;
    }

    /**
     * Prints at once only when a device is remembered and the service is connected; otherwise it
     * shows the device list, and the selection only connects without printing.
     */
    public void onOrderPrint(final Context context, final Order order) {
        // If Bluetooth is not on, request that it be enabled.
        final Set<BluetoothDevice> devices = preparePrint(context);
        if (devices.size() <= 0) {
            return;
        }
        final MaterialDialog.ListCallback callback = new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // The dialog position maps back to a device by copying the same set into a list;
                // this relies on the set iterating in the same order here as in
                // showPrintDeviceList.
                BluetoothDevice device = new ArrayList<>(devices).get(which);
                if (device != null) {
                    // The service is created on the first selection, and again after stop() has
                    // cleared it.
                    if (mPrintService == null) {
                        setupPrint(context);
                    }
                    // Connects only when not already connected, so reselecting while connected
                    // just updates the remembered device.
                    if (BluetoothPrintService.STATE_CONNECTED != mPrintService.getState()) {
                        mPrintService.connect(device);
                    }
                    mDevice = device;
                }
            }
        };

        if (mDevice == null || mPrintService == null || BluetoothPrintService.STATE_CONNECTED != mPrintService.getState()) {
            showPrintDeviceList(context, devices, callback);
        } else {
            printOrder(context, order);
        }
    }

    /**
     * Same connect-or-print flow as order printing, but it ends in printManifest.
     */
    public void onManifestPrint(final Context context, final Manifest manifest) {
        // If Bluetooth is not on, request that it be enabled.
        final Set<BluetoothDevice> devices = preparePrint(context);
        if (devices.size() <= 0) {
            return;
        }
        final MaterialDialog.ListCallback callback = new MaterialDialog.ListCallback() {

            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which,
                    CharSequence text) {
                BluetoothDevice device = new ArrayList<>(devices)
                        .get(which);
                if (device != null) {
                    if (mPrintService == null) {
                        setupPrint(context);
                    }
                    if (BluetoothPrintService.STATE_CONNECTED != mPrintService.getState()) {
                        mPrintService.connect(device);
                    }
                    mDevice = device;
                }
            }
        };

        if (mDevice == null || mPrintService == null || BluetoothPrintService.STATE_CONNECTED != mPrintService.getState()) {
            showPrintDeviceList(context, devices, callback);
        } else {
            printManifest(context, manifest);
        }
    }

    /**
     * Names are filled in the set's iteration order, so the dialog index matches the ArrayList
     * index used in the selection callbacks.
     */
    private void showPrintDeviceList(
            Context context,
            Set<BluetoothDevice> devices,
            MaterialDialog.ListCallback callback) {
        String[] deviceNames = new String[devices.size()];
        int i = 0;
        for (BluetoothDevice device : devices) {
            deviceNames[i] = device.getName();
            i++;
        }
        new MaterialDialog.Builder(context)
                .title("")
                .items(deviceNames)
                .itemsCallback(callback)
                .show();
    }

    /**
     * After this, mPrintService is null, so the next print request shows the device list again
     * even though mDevice is kept.
     */
    public void stop() {
        if (mPrintService != null) {
            mHandler = null;
            mPrintService.stop();
            mPrintService = null;
        }
    }

    /**
     * Reuses the existing handler while the weak reference still points at it; otherwise it makes
     * a new PrintHandler bound to this context before creating a fresh service.
     */
    private void setupPrint(Context context) {
        Log.d(TAG, "setupPrint()");
        if (mHandler == null || mHandler.get() == null) {
            PrintHandler handler = new PrintHandler(context);
            mHandler = new WeakReference<Handler>(handler);
        }
        // Initialize the BluetoothPrintService to perform bluetooth connections
        mPrintService = new BluetoothPrintService(mHandler.get());
    }

    /**
     * Turns the service's messages into toasts; each branch checks mContext for null before
     * showing anything.
     */
    static class PrintHandler extends Handler {
        private Context mContext;

        public PrintHandler(Context context) {
            this.mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothPrintService.MESSAGE_STATE_CHANGE:
                    String message = null;
                    // For state-change messages, arg1 carries the new connection state.
                    switch (msg.arg1) {
                        case BluetoothPrintService.STATE_CONNECTING:
                            message = "";
                            break;
                        case BluetoothPrintService.STATE_CONNECTED:
                            if (mContext != null) {
                                Toast.makeText(mContext, "可以请求打印订单了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                    // Only a non-empty text is shown, so states that leave the message null
                    // produce no toast.
                    if (mContext != null && !TextUtils.isEmpty(message)) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case BluetoothPrintService.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    if (mContext != null) {
                        Toast.makeText(mContext, readMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case BluetoothPrintService.MESSAGE_DEVICE_NAME:
                    // show the connected device's name
                    if (mContext != null) {
                        // The device name comes from the message bundle under the DEVICE_NAME key.
                        Toast.makeText(mContext, "" + msg
                                .getData()
                                .getString(BluetoothPrintService.DEVICE_NAME), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Also receives messages posted by this class's toast method from the print
                // thread.
                case BluetoothPrintService.MESSAGE_TOAST:
                    if (mContext != null) {
                        Toast.makeText(mContext,
                                msg.getData().getString(BluetoothPrintService.TOAST),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 只使用一个线程去排队处理图片的打印
     *
     * @param order The Order to print
     */
    private void printOrder(final Context context, @NonNull final Order order) {
        // The connection is checked on the calling thread before queuing; the queued job then
        // writes without checking again.
        if (mPrintService.getState() != BluetoothPrintService.STATE_CONNECTED) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            return;
        }
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop body runs once, so one copy prints: the order text, a 256-dot QR of the
                // serial, an optional 384-dot payment QR with its caption, then ten line feeds.
                for (int i = 0; i < 1; i++) {
                    printOrder(mPrintService, order, context);
                    if (!TextUtils.isEmpty(order.getSerial())) {
                        printQRCode(mPrintService, order.getSerial(), 256);
                    }
                    if (!TextUtils.isEmpty(order.getAlipayQRCode())) {
                        feedLine(mPrintService, 2);
                        printString(mPrintService, "【用户用支付宝扫下方二维码支付】");
                        printQRCode(mPrintService, order.getAlipayQRCode(), 384);
                    }
                    printString(mPrintService, "");
                    feedLine(mPrintService, 10);
                }
            }
        });
    }

    /**
     * 只使用一个线程去排队处理图片的打印
     *
     * @param manifest The Manifest to print
     */
    private void printManifest(final Context context, @NonNull final Manifest manifest) {
        // Writes the serial, shop and description, then two lines per item, then the total, all in
        // one queued job.
        if (mPrintService.getState() != BluetoothPrintService.STATE_CONNECTED) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            return;
        }
        mSingleExecutor.execute(new Runnable() {

            @Override
            public void run() {
                printBold(mPrintService, "");
                printString(mPrintService, manifest.getSerial());
                printString(mPrintService, manifest.getShop());
                printString(mPrintService, manifest.getDesc());
                feedLine(mPrintService);
                for (ManifestItem item : manifest.getItemList()) {
                    String confirmQuotes = FormatUtil.parseManifestMoney(item.getQuotes())
                            + "" + item.getConfirmed();
                    String rt = item.getRt();
                    // Pads each item line to 32 characters: with confirmQuotes of length 10 and rt
                    // of length 4, 18 spaces are added. If both parts together exceed 32,
                    // spaceCount is negative, the loop adds nothing and the two parts are joined
                    // directly.
                    int spaceCount = 32 - confirmQuotes.length() - rt.length();
                    StringBuffer sb = new StringBuffer(confirmQuotes);
                    for (int i = 0; i < spaceCount; i++) {
                        sb.append(" ");
                    }
                    sb.append(rt);
                    printString(mPrintService, item.getName());
                    printString(mPrintService, sb.toString());
                    feedLine(mPrintService);
                }
                // The total is a second pass over the items summing quotes times confirmed, e.g.
                // 2.5 × 4 adds 10.0.
                double sum = 0;
                for (ManifestItem item : manifest.getItemList()) {
                    sum += (item.getQuotes() * item.getConfirmed());
                }
                printString(mPrintService, "" + FormatUtil.parseManifestMoney(sum) + "");
                feedLine(mPrintService, 10);
            }

        });
    }

    /**
     * Builds the header block in one StringBuilder and prints it in a single call, then prints
     * each goods line separately and finally the totals; a null service or order prints nothing.
     */
    private void printOrder(BluetoothPrintService printService, Order order, Context context) {
        if (printService == null || order == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("").append(order.getOrderTime()).append("\n");

        if (!TextUtils.isEmpty(order.getSerial())) {
            sb.append("").append(order.getSerial()).append("\n");
        }

        if (!TextUtils.isEmpty(order.getShopName())) {
            sb.append("").append(order.getShopName()).append("\n");
        }

        String source = "APP";
        sb.append("").append(source).append("\n");
        sb.append("\n");

        String remarks = order.getRemarks();
        String duration = order.getDuration();
        sb.append("").append(TextUtils.isEmpty(duration) ? "未指定配送时间" : duration).append("\n");

        String address = order.getAddress();
        String userName = order.getUserName();
        String phone = order.getPhone();
        String registerPhone = order.getRegisterPhone();
        String province = order.getProvince();
        List<HistoryGoods> goodses = order.getGoodsList();

        // 如果这三个“地址”，“姓名”，“备注”均为空，则不打印
        if (!(TextUtils.isEmpty(address) && TextUtils.isEmpty(userName) && TextUtils.isEmpty
                (remarks))) {
            sb.append("").append(TextUtils.isEmpty(address) ? "" : address).append("\n");

            sb.append("").append(TextUtils.isEmpty(userName) ? "" : userName).append("\n");

            // 如果 手机号和用户名相同，则不打印手机号
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(userName) || phone.compareTo
                    (userName) != 0) {
                sb.append("").append(TextUtils.isEmpty(phone) ? "" : phone).append("\n");
            }

            if (!TextUtils.isEmpty(registerPhone)) {
                // When a province is present, it is appended in parentheses after the registered
                // phone.
                sb.append("").append(registerPhone).append(TextUtils.isEmpty(province) ? ""
                        : "(" + province + ")").append("\n");
            } else {
                sb.append("").append("").append("\n");
            }

            sb.append("").append(TextUtils.isEmpty(remarks) ? "" : remarks).append("\n");

            sb.append("\n\n");
        }
        printString(printService, sb.toString());

        // Goods print in list order; a category heading appears before the first item and whenever
        // the category differs from the previous item's, e.g. categories A, A, B get headings
        // before items 0 and 2.
        for (int i = 0; i < goodses.size(); i++) {
            HistoryGoods goods = goodses.get(i);
            String category = TextUtils.isEmpty(goods.getCategory()) ? "" : goods.getCategory();
            if (i == 0 || !category.equals(goodses.get(i - 1).getCategory())) {
                // A null or empty category is normalised to empty, so it never prints a heading.
                if (!TextUtils.isEmpty(category)) {
                    printString(printService, "" + category + "");
                }
            }
            printString(printService, goods.getName() + "" + goods.getShop() + "");

            //price
            printString(printService, "" + goods.getUnitPrice() + "  ");

            //quantity
            printBold(printService, "" + goods.getQuantity() + "  ");

            //amount
            printString(printService, "" + FormatUtil.parseMoney(goods.getUnitPrice() * goods
                    .getQuantity()) + "\n\n");

            // A separator line follows the last item of a category when the next item's category
            // differs; nothing follows the final item.
            if (i + 1 < goodses.size() && !category.equals(goodses.get(i + 1).getCategory())) {
                printString(printService, "");
            }
        }
        sb.append("\n");

        // Clearing the builder discards everything appended before it, including the newline just
        // added, so only the cost lines below reach the printer.
        sb.delete(0, sb.length());
        sb.append("").append(order.getOriginCost()).append("\n");
        sb.append("").append(order.getDiscount()).append("\n");
        sb.append("配送费用：+￥").append(order.getFreight()).append("\n");

        sb.append("");
        printString(printService, sb.toString());
        // The total prints bold after the original cost, discount and freight lines.
        printBold(printService, "" + order.getTotalCost() + "\n");

        // The payment line is printed only when a payment value exists.
        if (order.getPayment() != null) {
            printString(printService, "" + order.getPayment() + "\n");
        }
    }

    private void feedLine(@NonNull BluetoothPrintService service) {
        feedLine(service, 1);
    }

    /**
     * Writes one FEED_LINE per count, so a count of zero or less writes nothing.
     */
    private void feedLine(@NonNull BluetoothPrintService service, int lineCount) {
        for (int i = 0; i < lineCount; i++) {
            service.write(PrinterCommands.FEED_LINE);
        }
    }

    /**
     * Selects font A, encodes the text as GBK and ends with a line feed, so each call starts a new
     * line; a text ending in a newline therefore adds a blank line.
     */
    private void printString(@NonNull BluetoothPrintService service, @NonNull String str) {
        try {
            service.write(PrinterCommands.SELECT_FONT_A);
            service.write(str.getBytes("GBK"));
            service.write(PrinterCommands.FEED_LINE);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is reported by posting a toast through the handler, because this
            // runs on the executor thread.
            toast("");
            e.printStackTrace();
        }
    }

    private void printBold(BluetoothPrintService printService, String str) {
        // An empty string or null service writes nothing at all.
        if (TextUtils.isEmpty(str) || printService == null) {
            return;
        }
        byte[] format = new byte[]{};
        printService.write(format);
        printString(printService, str);
        printService.write(format);
    }

    /**
     * Encodes a Code 128 matrix one row high and sugWidth wide; each dark module becomes a column
     * of three set bytes and each light one three zero bytes, and this row is written three times
     * as stacked stripes.
     */
    private void printBarCode(@NonNull BluetoothPrintService service,
            @NonNull String barCode,
            int sugWidth) {
        Code128Writer writer = new Code128Writer();
        try {
            BitMatrix bm = writer.encode(barCode, BarcodeFormat.CODE_128, sugWidth, 1);
            service.write(PrinterCommands.SET_LINE_SPACING_24);
            service.write(PrinterCommands.FEED_LINE);
            // The header carries the width as a low byte then a high byte, e.g. a width of 384
            // gives 128 and 1.
            byte[] imageMode = new byte[]{0x1b, 0x2a, 33, (byte) (sugWidth % 256), (byte)
                    (sugWidth / 256)};
            byte[] xl_a = new byte[]{-1, -1, -1};
            byte[] xl_b = new byte[]{0, 0, 0};
            for (int i = 0; i < 3; ++i) {
                service.write(imageMode);
                for (int x = 0; x < sugWidth; x++) {
                    service.write(bm.get(x, 0) ? xl_a : xl_b);
                }
                service.write(PrinterCommands.FEED_LINE);
            }
            service.write(PrinterCommands.FEED_LINE);
            service.write(PrinterCommands.FEED_LINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the text as a UTF-8 QR matrix wh by wh dots; line spacing is set to 24 so the 24-dot
     * stripes follow each other.
     */
    private void printQRCode(@NonNull BluetoothPrintService service,
            @NonNull String msg,
            int wh) {
        Map<EncodeHintType,Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix bm = new MultiFormatWriter().encode(msg, BarcodeFormat.QR_CODE, wh, wh,
                    hints);
            service.write(PrinterCommands.SET_LINE_SPACING_24);
            service.write(PrinterCommands.FEED_LINE);
            byte[] imageMode = new byte[]{0x1b, 0x2a, 33, (byte) (wh % 256), (byte) (wh / 256)};
            // print in stripes of 24 dots, each column sent as 3 bytes
            for (int j = 0; j < wh; j += 24) {
                service.write(imageMode);
                for (int x = 0; x < wh; x++) {
                    for (int k = 0; k < 3; k++) {
                        byte b = 0;
                        for (int i = 0; i < 8; i++) {
                            // Byte k of column x holds the eight rows starting at band × 8, e.g. j
                            // = 24 and k = 1 give band 4, rows 32 to 39; rows past the matrix
                            // height stay zero.
                            int band = k + (j / 24) * 3;
                            int y = i + band * 8;
                            if (y >= bm.getHeight()) {
                                break;
                            }
                            // Row i of the byte goes to bit 7 − i, so the top row is the most
                            // significant bit, e.g. i = 0 sets 0x80.
                            b |= (bm.get(x, y) ? 1 : 0) << (7 - i);
                        }
                        byte[] xl = {b};
                        service.write(xl);
                    }
                }
                service.write(PrinterCommands.FEED_LINE);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts MESSAGE_TOAST with the text in a bundle under the TOAST key, so PrintHandler shows it
     * on the handler's thread; nothing is posted once the handler has been collected.
     */
    private void toast(String message) {
        if (mHandler.get() != null) {
            Message msg = mHandler.get().obtainMessage(BluetoothPrintService.MESSAGE_TOAST);
            Bundle bundle = new Bundle();
            bundle.putString(BluetoothPrintService.TOAST, message);
            msg.setData(bundle);
            mHandler.get().sendMessage(msg);
        }
    }
}
