/*
 * Builds transfer records from raw maps, each with its line items parsed by TransferItem and a
 * total of their arrivals. The caller passes a target that is compared with the receiving side to
 * set the reverse flag. The list parser forwards the same target to every entry.
 */
package org.renrora.xiaohehe.delivery.data.dorm;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Transfer implements Serializable {

  private String objectId;
  private int result;
  private String time;
  private String from;
  private String to;
  private boolean reverse;
  private ArrayList<TransferItem> itemList = new ArrayList<>();


  public static List<Transfer> parse(List<Map> list, @NonNull String target) {
    List<Transfer> modelList = new ArrayList<>();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Map item = list.get(i);
        Transfer model = parse(item, target);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  /**
   * target must be non-null because equals is called on it. A null "to" value compares unequal,
   * which makes reverse true.
   */
  public static Transfer parse(Map map, @NonNull String target) {
    if (map == null) {
      return null;
    }

    Transfer model = new Transfer();

    model.objectId = ParseUtil.parseString(map, "id");
    model.time = ParseUtil.parseString(map, "createdAt");

    model.from = ParseUtil.parseString(map, "from");
    model.to = ParseUtil.parseString(map, "to");
    // reversed when the target is not the receiving side
    model.reverse = !target.equals(model.to);

    // result sums arrival over the parsed items; for example, arrivals 3 and 5 give 8. With no
    // items it stays at 0.
    List<TransferItem> modelList = TransferItem.parse(ParseUtil.parseMapList(map, "items"));
    for (TransferItem item : modelList) {
      model.result += item.getArrival();
    }

    model.itemList.addAll(modelList);

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public int getResult() {
    return result;
  }

  public String getTime() {
    return time;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public boolean isReverse() {
    return reverse;
  }

  /**
   * Returns the internal list itself, so changes made by the caller show up in this object.
   */
  public ArrayList<TransferItem> getItemList() {
    return itemList;
  }
}
