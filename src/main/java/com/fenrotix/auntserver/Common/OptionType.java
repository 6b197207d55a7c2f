/*
 * Int codes for profile fields, covering 1 to 23 with no gaps or repeats; declaration order
 * differs from value order (CULTURE is 12 but is listed after 3), so match by value.
 */
package com.fenrotix.auntserver.Common;

public interface OptionType {
    int REAL_NAME = 1;
    int SEX = 2;
    int ORIGIN_PLACE = 3;
    int CULTURE = 12;
    int IDCARD_NUM = 4;
    int NATION = 5;
    int WORK_YEAR = 6;
    int SERVER_IDS = 7;
    int TRAIN = 8;
    int LANGUAGE = 9;
    int CHARACTER = 10;
    int NOW_ADDRESS = 11;
    int HOME_ADDRESS = 13;
    int RELIGION = 14;
    int POLITICAL = 15;
    int HEIGHT = 16;
    int WEIGHT = 17;
    int MARRIAGE = 18;
    int BLOOD_TYPE = 19;
    int DISPLAY = 20;
    int WORK_HIS = 21;
    int SELF_COMMENT = 22;
    int HOBBY = 23;

}
