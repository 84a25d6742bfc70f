/*
 * Mutable holder for a tip's text and int type; ExerciseVo.copy duplicates it field by field.
 */
package com.zj.lib.guidetips;

import java.io.Serializable;

public class TipItem implements Serializable {

    public String text;
    public int type;
}
