/*
 * Declares only nested Serializable types: DataBean contains GraphicSharing2, and none of the
 * three has fields or methods, so instances carry no data.
 */
package com.midano.qmwallet.friends;

import java.io.Serializable;

/**
 * The friends' circle (朋友说) reply: its posts are GraphicSharing2 entries (FriendOutBean lists them).
 */
public class FriendDataBean implements Serializable {
    private static final long serialVersionUID = 4185360710287743231L;

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -2694517318047261580L;

        /** One post of the friends' circle. */
        public static class GraphicSharing2 implements Serializable {
            private static final long serialVersionUID = 6630185294735914477L;
        }
    }
}
