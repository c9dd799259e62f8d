package org.renrora.xiaohehe.delivery.data.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * One payout request of the shop account: type "withdraw" (cash out) or "snowball" (turned into
 * purchase credit). Status 0 is pending, 1 done.
 */
public class Withdraw implements Serializable {

  private String objectId;
  private String type;
  private int status;
  private double point;
  private String time;

  /**
   * A null list gives an empty list; null entries are skipped.
   */
  public static List<Withdraw> parse(List<Map> list) {
    List<Withdraw> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        Withdraw model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  /**
   * Returns null only for a null map; absent keys take ParseUtil's defaults.
   */
  public static Withdraw parse(Map item) {
    if (item == null) {
      return null;
    }

    Withdraw model = new Withdraw();

    // The server's key is withdrawId.
    model.objectId = ParseUtil.parseString(item, "withdrawId");
    // The list switches on the type, so a missing one is read as "".
    model.type = ParseUtil.parseString(item, "type", "");
    model.status = ParseUtil.parseInt(item, "status");
    // Kept as sent, not converted from cents.
    model.point = ParseUtil.parseDouble(item, "point");
    model.time = ParseUtil.parseString(item, "time");

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  /**
   * Either "withdraw", "snowball", or "" when absent; any other value comes through unchanged.
   */
  public String getType() {
    return type;
  }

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
