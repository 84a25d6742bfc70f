/*
 * Reads the optional "rule" object of a workout JSON. Type 1 gives a RandomRule using its "value"
 * count; a null input, a missing object, any other type or a parse error gives a NoneRule.
 */
package com.cylalor.workouthelper.f;

import org.json.JSONObject;

public class RuleFactory {
  public static Rule parseRule(JSONObject workoutVo) {
    if (workoutVo == null) {
      return new NoneRule();
    }
    if (!workoutVo.has("rule")) {
      return new NoneRule();
    }
    try {
      JSONObject ruleJsonObj = workoutVo.getJSONObject("rule");
      int type =ruleJsonObj.getInt("type");
      switch (type){
        case 1:
          //RandomRule
          return new RandomRule(ruleJsonObj.getInt("value"));
        default:
          return new NoneRule();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new NoneRule();
  }
}
