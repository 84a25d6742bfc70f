/*
 * Base for transforms that turn an action list into another action list.
 */
package com.cylalor.workouthelper.f;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.ArrayList;

public abstract class Rule {

  public abstract ArrayList<ActionItem> apply(ArrayList<ActionItem> actionList);
}
