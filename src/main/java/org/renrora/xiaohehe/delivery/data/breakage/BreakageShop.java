/*
 * Parses shop-level breakage entries from raw maps into Serializable objects carrying an id, a
 * sequence string, a count and a description. The list parser hands each map to the single-map
 * parser and keeps only non-null results.
 */
package org.renrora.xiaohehe.delivery.data.breakage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class BreakageShop implements Serializable {


  private String objectId;
  private String seq;
  private int count;
  private String desc;


  public static List<BreakageShop> parse(List<Map> list) {
    List<BreakageShop> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        BreakageShop model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  /**
   * A null map yields null, which the list parser filters out. The id is read from the "shopId"
   * key.
   */
  public static BreakageShop parse(Map item) {
    if (item == null) {
      return null;
    }

    BreakageShop model = new BreakageShop();

    model.objectId = ParseUtil.parseString(item, "shopId");
    model.seq = ParseUtil.parseString(item, "seq");
    model.count = ParseUtil.parseInt(item, "count");
    model.desc = ParseUtil.parseString(item, "desc");

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public String getSeq() {
    return seq;
  }

  public int getCount() {
    return count;
  }

  public String getDesc() {
    return desc;
  }
}
