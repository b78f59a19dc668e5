package com.midano.qmwallet;

public final class Manifest {

    public static final class permission {
        /**
         * The permission name is built from the package name, so it is only valid while the
         * package stays com.midano.qmwallet.
         */
        public static final String JPUSH_MESSAGE = "com.midano.qmwallet.permission.JPUSH_MESSAGE";
    }
}
