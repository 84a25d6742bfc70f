/*
 * Supplies placement id strings, either fixed or drawn uniformly from a hard-coded primary or
 * secondary list. Each random getter rebuilds its list and creates a new Random on every call, so
 * calls share no state.
 */
package com.obrobex.config.adunits;

import java.util.ArrayList;
import java.util.Random;

public class RandomAdIds {
    // 从 primary 列表中随机返回一个广告位 ID
    public static String getRandomPlacementId() {
        ArrayList<String> list = getPrimaryIdList();
        Random random = new Random();
        // nextInt(size) gives 0 to size-1, so each of the eight primary ids comes back with
        // probability 1/8.
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    // 从 secondary 列表中随机返回一个广告位 ID
    public static String getRandomSecondaryId() {
        ArrayList<String> list = getSecondaryIdList();
        Random random = new Random();
        // The secondary list holds three ids, so each is drawn with probability 1/3.
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    // primary 广告位 ID 列表
    private static ArrayList<String> getPrimaryIdList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("6896");
        list.add("10138");
        list.add("38837");
        list.add("6481");
        list.add("93233");
        list.add("102652");
        list.add("101600");
        list.add("577498");
        return list;
    }

    // secondary 广告位 ID 列表
    private static ArrayList<String> getSecondaryIdList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("6590");
        list.add("30150");
        list.add("54923");
        return list;
    }

    // 固定的 primary 广告位 ID
    public static String getFixedPlacementId() {
        return "708247";
    }

    // 固定的 secondary 广告位 ID
    public static String getFixedSecondaryId() {
        return "45101";
    }
}
