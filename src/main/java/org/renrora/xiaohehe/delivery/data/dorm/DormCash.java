/*
 * Converts raw cash records into Serializable DormCash objects holding owner, receiver, date, a
 * double total and an int count. There are no setters, so an object's values are fixed once the
 * map has been read. The list form skips null maps and returns an empty list for a null input.
 */
package org.renrora.xiaohehe.delivery.data.dorm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class DormCash implements Serializable {

  private String owner;
  private String receiver;
  private double total;
  private int count;
  private String date;


  public static List<DormCash> parse(List<Map> list) {
    List<DormCash> modelList = new ArrayList<>();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Map item = list.get(i);
        DormCash model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static DormCash parse(Map item) {
    if (item == null) {
      return null;
    }

    DormCash model = new DormCash();

    model.owner = ParseUtil.parseString(item, "owner");
    model.receiver = ParseUtil.parseString(item, "receiver");
    model.date = ParseUtil.parseString(item, "date");

    // total is parsed as a double, so fractional amounts are kept, unlike the int count.
    model.total = ParseUtil.parseDouble(item, "total");
    model.count = ParseUtil.parseInt(item, "count");

    return model;
  }

  public String getOwner() {
    return owner;
  }

  public String getReceiver() {
    return receiver;
  }

  public double getTotal() {
    return total;
  }

  public int getCount() {
    return count;
  }

  public String getDate() {
    return date;
  }
}
