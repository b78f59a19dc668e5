/*
 * Nests one member entry. DataBean wraps MerchantBean, which carries the Direct flag and the _m
 * object with the merchant's name, phone, add time, check state and level value. The classes have
 * getters only, so the values come from filling the fields straight from matching keys in the
 * reply.
 */
package com.midano.qmwallet.home.model;

import java.io.Serializable;

/**
 * A member in the member lists: whether it is a direct one, and the merchant's own data in "_m".
 */
public class MemberDetailsBean implements Serializable {
    private static final long serialVersionUID = 3166251349618236093L;

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -2718263957342076146L;

        public static class MerchantBean implements Serializable {
            private static final long serialVersionUID = 8801795526371330719L;
            /** 1 = recommended by this merchant itself. */
            private int Direct;
            /**
             * _m is null when the entry lacks that object, so get_m() can return null.
             */
            private MBean _m;

            public int getDirect() {
                return Direct;
            }

            public MBean get_m() {
                return _m;
            }

            public static class MBean implements Serializable {
                private static final long serialVersionUID = -1023987314590627114L;
                private String Name;
                private String PhoneNumber;
                private String AddTime;
                /**
                 * CheckState and LevelValue are plain ints, so a missing key leaves them at 0.
                 */
                private int CheckState;
                private int LevelValue;

                public String getName() {
                    return Name;
                }

                public String getPhoneNumber() {
                    return PhoneNumber;
                }

                public String getAddTime() {
                    return AddTime;
                }

                public int getCheckState() {
                    return CheckState;
                }

                public int getLevelValue() {
                    return LevelValue;
                }
            }
        }
    }
}
