// Stand-in for the DQ reader library's write events (com.melvelia.org.scf4a.EventWrite), which are not
// in the repo: the EventBus events between the write layers of datahub.aio (L2 splits a Data2Write
// into chunks, L1 sends one chunk with retries, L0 writes to the link) and the reader's protocol
// layer. Only the events and members the aio layers use; TYPE holds only the Data kind they name.
package com.melvelia.org.scf4a;

public class EventWrite {

    /** What a write carries. */
    public enum TYPE {
        Data
    }

    /** A whole payload to write, posted by the protocol layer. */
    public static class Data2Write {
        public TYPE type;
        public byte[] data;
    }

    /** Drops the payload being written. */
    public static class CancelWrite {
    }

    public static class L0WriteDone {
    }

    public static class L0WriteFail {
    }

    public static class L1WriteDone {
    }

    public static class L1WriteFail {
    }

    /** The whole payload of a Data2Write was written. */
    public static class L2WriteDone {
        public final TYPE type;

        public L2WriteDone(TYPE type) {
            this.type = type;
        }
    }

    public static class L2WriteFail {
    }
}
