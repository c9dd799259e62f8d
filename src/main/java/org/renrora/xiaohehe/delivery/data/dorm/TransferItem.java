/*
 * Parses transfer line items from raw maps into Serializable objects with id, rt, category, name
 * and an arrival count. Transfer.parse feeds its "items" list through the list parser and sums
 * each item's arrival into its result.
 */
package org.renrora.xiaohehe.delivery.data.dorm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class TransferItem implements Serializable {

  private String objectId; //manifestId
  private String rt;
  private String category;
  private String name;
  private int arrival;


  public static List<TransferItem> parse(List<Map> list) {
    List<TransferItem> modelList = new ArrayList<>();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Map item = list.get(i);
        TransferItem model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  /**
   * A null map gives null, which the list parser leaves out. There are no setters, so fields only
   * come from here.
   */
  public static TransferItem parse(Map item) {
    if (item == null) {
      return null;
    }

    TransferItem model = new TransferItem();

    model.objectId = ParseUtil.parseString(item, "manifestId");
    model.rt = ParseUtil.parseString(item, "rt");

    // Unlike TransferCreateItem, category has no fallback argument here.
    model.category = ParseUtil.parseString(item, "category");
    model.name = ParseUtil.parseString(item, "name");
    model.arrival = ParseUtil.parseInt(item, "arrival");

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public String getRt() {
    return rt;
  }

  public String getCategory() {
    return category;
  }

  public String getName() {
    return name;
  }

  public int getArrival() {
    return arrival;
  }
}
