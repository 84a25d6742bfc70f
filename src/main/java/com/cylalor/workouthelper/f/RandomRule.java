/*
 * A rule that picks pickCount distinct entries at random, in pick order, from a copy of the list.
 * It returns the input unchanged when the input is null, too short, or when picking throws.
 */
package com.cylalor.workouthelper.f;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.ArrayList;
import java.util.Random;

public class RandomRule extends Rule {

	private int pickCount;

	public RandomRule(int pickCount) {
		this.pickCount = pickCount;
	}

	@Override
	public ArrayList<ActionItem> apply(ArrayList<ActionItem> actionList) {
		if (actionList == null) {
			return actionList;
		}
        // For example, with 3 actions and pickCount 5, the full list comes back unpicked.
        if(actionList.size()<pickCount){
        	return actionList;
		}
		try {
			ArrayList<ActionItem> arrayList = new ArrayList<>();
			// Picking from a copy keeps the caller's list intact.
			ArrayList<ActionItem> rawActionList = new ArrayList<>();
			rawActionList.addAll(actionList);
			Random random = new Random();
			for (int i = 0; i < pickCount; i++) {
				int id = random.nextInt(rawActionList.size());
				ActionItem item = rawActionList.get(id);
				arrayList.add(item);
				rawActionList.remove(item);
			}
			return arrayList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionList;
	}
}
