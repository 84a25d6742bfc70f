/*
 * Describes one feedback option by id, name and a checked flag, with value equality over all three
 * fields. Only checked can change, through setChecked. Because equals and hashCode include
 * checked, toggling it changes both, so an instance should not be toggled while it sits in a
 * hash-based collection.
 */
package sports.physical.fitness;

import kotlin.jvm.internal.Intrinsics;

public final class DiffFeedBack {
    private int id;
    private String name;
    private boolean checked;

    public DiffFeedBack(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }


    public final boolean isChecked() {
        return checked;
    }

    public final int getId() {
        return id;
    }

    public final String getName(){
        return name;
    }


    public final void setChecked(boolean isChecked){
        this.checked =isChecked;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DiffFeedBack) {
                DiffFeedBack feedBack = (DiffFeedBack)other;
                if (this.id == feedBack.id && Intrinsics.areEqual(this.name, feedBack.name) && this.checked == feedBack.checked) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int idHash = this.id * 31;
        String currentName = this.name;
        // Multiplies the id by 31, adds the name hash (0 for null), multiplies by 31 again and
        // adds the flag. For example, id 2, name null and unchecked give (62+0)*31+0 = 1922.
        int result = (idHash + (currentName != null ? currentName.hashCode() : 0)) * 31;
        boolean isChecked = this.checked;
        int flag = 1;
        if (!isChecked) {
            flag = 0;
        }

        return result + flag;
    }

    public String toString() {
        return "DiffFeedBack(id=" + this.id + ", name=" + this.name + ", checked=" + this.checked + ")";
    }
}
