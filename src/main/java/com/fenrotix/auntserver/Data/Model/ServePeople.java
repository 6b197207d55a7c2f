/*
 * The constructor sets all six fields and there are no setters, so each person is fixed once
 * built.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * A person to be cared for; sent in order_target_json.
 */
public class ServePeople {
    /**
     * sex, age, height and weight stay text, so any unit or odd value is sent on without checks.
     * behavior_type and illness_type are int codes.
     */
    private String sex;
    private String age;
    private String height;
    private String weight;
    private int behavior_type;
    private int illness_type;

    public ServePeople(String sex, String age, String height, String weight, int behavior_type, int illness_type) {
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.behavior_type = behavior_type;
        this.illness_type = illness_type;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public int getBehavior_type() {
        return behavior_type;
    }

    public int getIllness_type() {
        return illness_type;
    }
}
