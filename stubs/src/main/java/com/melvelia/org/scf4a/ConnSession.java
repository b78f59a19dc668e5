// Stand-in for the DQ reader library's connection session (com.melvelia.org.scf4a.ConnSession),
// which is not in the repo. It keeps no session state.
package com.melvelia.org.scf4a;

public class ConnSession {

    private static final ConnSession INSTANCE = new ConnSession();

    public static ConnSession getInstance() {
        return INSTANCE;
    }
}
