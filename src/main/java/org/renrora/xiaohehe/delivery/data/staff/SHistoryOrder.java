/*
 * Builds read-only order records from response maps: the list parse runs the single-map parse on
 * each entry, and that one fills every field by reading keys from the map and handing nested maps
 * to the SOrderItem, SOrderAddress and Staff parsers. Instances come only from parse, since the
 * constructor is private; after that only the status can change.
 */
package org.renrora.xiaohehe.delivery.data.staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class SHistoryOrder {

    /**
     * Possible values of the status field; parse stores whatever integer the map holds, without
     * checking it against these.
     */
    public final static int STATUS_READY = 1;
    public final static int STATUS_SHIPPING = 2;
    public final static int STATUS_COMPLETED = 3;
    public final static int STATUS_CANCELED = 4;

    int objectId;
    int status;
    String create;
    SOrderAddress orderAddress;
    List<SOrderItem> itemList = new ArrayList<>(0);
    String payment;
    String remarks;
    String no;
    double total;
    Staff staff;

    public static List<SHistoryOrder> parse(List<Map> list) {
        List<SHistoryOrder> orderList = new ArrayList<>();
        for (Map map : list) {
            SHistoryOrder order = parse(map);
            // A null map yields null from parse, so such entries are dropped and the result can be
            // shorter than the input.
            if (order != null) {
                orderList.add(order);
            }
        }
        return orderList;
    }

    public static SHistoryOrder parse(Map map) {
        SHistoryOrder order = null;
        if (map != null) {
            order = new SHistoryOrder();
            order.objectId = ParseUtil.parseInt(map, "id");
            order.create = ParseUtil.parseString(map, "created");
            order.no = ParseUtil.parseString(map, "no");
            order.itemList = SOrderItem.parse(ParseUtil.parseMapList(map, "items"));
            order.payment = ParseUtil.parseString(map, "payment");
            order.orderAddress = SOrderAddress.parse(ParseUtil.parseMap(map, "address"));
            // Unlike the other string fields, remarks pass a fixed third argument to parseString
            // as a default.
            order.remarks = ParseUtil.parseString(map, "remarks", "无");
            order.total = ParseUtil.parseDouble(map, "total");
            order.status = ParseUtil.parseInt(map, "status");
            order.staff = Staff.parse(ParseUtil.parseMap(map, "staff"));
        }
        return order;
    }

    private SHistoryOrder() {

    }

    public String getCreate() {
        return create;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPayment() {
        return payment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SOrderItem> getItemList() {
        return itemList;
    }

    public String getNo() {
        return no;
    }

    public SOrderAddress getOrderAddress() {
        return orderAddress;
    }

    public double getTotal() {
        return total;
    }

    public Staff getStaff() {
        return staff;
    }
}
