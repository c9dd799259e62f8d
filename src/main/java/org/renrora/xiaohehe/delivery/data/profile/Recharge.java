/*
 * Turns the server's recharge records, given as maps, into Recharge objects. The list parse calls
 * the single parse for each entry and keeps only non-null results, so a null list gives an empty
 * list and null entries are skipped.
 */
package org.renrora.xiaohehe.delivery.data.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * One recharge of the shop account. Status 0 is pending, 1 done.
 */
public class Recharge implements Serializable {

  private String objectId;
  private int status;
  private double point;
  private String time;

  public static List<Recharge> parse(List<Map> list) {
    List<Recharge> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        Recharge model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static Recharge parse(Map item) {
    if (item == null) {
      return null;
    }

    Recharge model = new Recharge();

    // The record id is read from the key "rechargeId", not "id".
    model.objectId = ParseUtil.parseString(item, "rechargeId");
    model.status = ParseUtil.parseInt(item, "status");
    model.point = ParseUtil.parseDouble(item, "point");
    model.time = ParseUtil.parseString(item, "time");

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  /**
   * Compare against 0 for pending and 1 for done.
   */
  public int getStatus() {
    return status;
  }

  public double getPoint() {
    return point;
  }

  public String getTime() {
    return time;
  }
}
