// Stand-in for the DQ reader library's read events (com.melvelia.org.scf4a.EventRead), which are not
// in the repo: L0ReadDone carries a chunk as read from the link, L1ReadDone a whole frame as
// reassembled by datahub.aio.FieldLengthReadL1. Only the members the aio layer uses.
package com.melvelia.org.scf4a;

public class EventRead {

    public static class L0ReadDone {
        private final byte[] data;

        public L0ReadDone(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class L1ReadDone {
        public final byte[] data;

        public L1ReadDone(byte[] data) {
            this.data = data;
        }
    }
}
