/*
 * Maps raw dorm records into Serializable Dorm objects, reading each field by key through
 * ParseUtil. The list parser walks the input by index, passes each map to the single-map parser
 * and collects the non-null results. It returns an empty list when the input is null.
 */
package org.renrora.xiaohehe.delivery.data.dorm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Dorm implements Serializable {

  private String objectId;
  private String name;
  private String owner;
  private String contact;
  private double max;
  private int status;

  private String thunder;


  public static List<Dorm> parse(List<Map> list) {
    List<Dorm> modelList = new ArrayList<>();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Map item = list.get(i);
        Dorm model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static Dorm parse(Map item) {
    if (item == null) {
      return null;
    }

    Dorm model = new Dorm();

    // The key names differ from the field names: "id" fills objectId and "mobile" fills contact.
    model.objectId = ParseUtil.parseString(item, "id");
    model.name = ParseUtil.parseString(item, "name");
    model.owner = ParseUtil.parseString(item, "owner");
    model.contact = ParseUtil.parseString(item, "mobile");
    // max is the only floating-point field; apart from the int status, the rest are strings.
    model.max = ParseUtil.parseDouble(item, "max");
    model.status = ParseUtil.parseInt(item, "status");
    model.thunder = ParseUtil.parseString(item, "thunder");

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public String getName() {
    return name;
  }

  public String getOwner() {
    return owner;
  }

  public String getContact() {
    return contact;
  }

  public double getMax() {
    return max;
  }

  public int getStatus() {
    return status;
  }

  public String getThunder() {
    return thunder;
  }

}
