/*
 * A rule that leaves the action list unchanged and returns the same list instance.
 */
package com.cylalor.workouthelper.f;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.ArrayList;

public class NoneRule extends Rule {
  @Override
  public ArrayList<ActionItem> apply(ArrayList<ActionItem> actionList) {
    return actionList;
  }
}
