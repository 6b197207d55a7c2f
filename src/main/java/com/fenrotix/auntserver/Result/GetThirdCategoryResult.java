/*
 * Nests service items in two levels: each First holds a list of Second items. Both levels carry a
 * choose flag, which starts false and is the only thing callers can change, through setChoose.
 */
package com.fenrotix.auntserver.Result;

import java.util.List;

/**
 * Service items of a service in two levels.
 */
public class GetThirdCategoryResult extends BaseResult {
    private List<First> firstList;

    public List<First> getFirstList() {
        return firstList;
    }

    public static class First {
        private int id;
        private String name;
        private List<Second> secondList;
        private boolean choose;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Second> getSecondList() {
            return secondList;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        /**
         * Second is a static nested class inside First, so it can be built without a First
         * instance.
         */
        public static class Second {
            private int id;
            private String name;
            private String picurl;
            private String profile;
            private int needpic;
            private boolean choose;

            /**
             * This constructor sets only the name, so id and needpic are 0, choose is false, and
             * picurl and profile stay null.
             */
            public Second(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getProfile() {
                return profile;
            }

            public int getNeedpic() {
                return needpic;
            }

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }
        }
    }
}
