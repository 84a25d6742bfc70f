/*
 * Turns a config node of the form {datatype, datavalue} into a value whose Java type depends on
 * datatype; the cast to T is unchecked, so a mismatched T fails only where the result is used.
 */
package com.cylalor.explore.util;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalor.explore.module.DetailLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValueParser<T> {

    public T parseValue(Context context, JSONObject jsonObject, String dataPath, JSONObject stringsObject) throws JSONException {

        int type = jsonObject.optInt("datatype", -1);
        String data = jsonObject.optString("datavalue", "");
        // For example datatype 1 with dataPath "/data/pack" and datavalue "a.png" gives
        // "/data/pack/a.png"; datatype 3 looks the text up in stringsObject, giving "" when
        // absent.
        if (type == 1) return (T) (dataPath + File.separator + data);
        if (type == 3) return (T) stringsObject.optString(data);
        if (type == 7) return (T) Integer.valueOf(data);
        if (type == 9) return (T) data;
        if (type == 8) {

            List<Integer> list = new ArrayList<>();
            // datavalue holds JSON array text such as "[1,2]"; non-numeric items become 0 through
            // optInt.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                int num = jsonArray.optInt(i);
                list.add(num);
            }
            return (T) list;
        }
        if (type == 11) {

            return (T) new Gson().fromJson(data, DetailLink.class);
        }

        return (T) data;
    }
}
