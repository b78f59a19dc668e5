/*
 * Rebuilds whole frames from chunks that arrive as L0ReadDone events, and posts each finished
 * frame as L1ReadDone. Chunks are queued in a FIFO and drained by processHead. A frame opens on a
 * chunk that starts with the first two STX bytes, and later chunks are copied into it until its
 * length is reached. Bytes past the end of a frame go back to the head of the queue so they can
 * start the next frame.
 */
package com.melvelia.oaf.datahub.aio;

import com.melvelia.common.ByteUtils;
import com.melvelia.org.scf4a.EventRead;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * Reassembles length-prefixed frames
 * from the chunks read at L0
 */
public class FieldLengthReadL1 {
    /**
     * Only STX[0] and STX[1] are compared in this class; ETX is not read here.
     */
    public static final byte[] STX = {0x4C, 0x4B, 0x04 };
    public static final byte[] ETX = { 0x03 };
    private static final byte TRANSACTION_MODE_INSTRUCTION = 0x00;

    /**
     * Full length of the open frame, or -1 when no frame is open.
     */
    private int mAdjustedFrameLength;
    private int mResponseDataOffset;
    private byte[] mResponseData;
    private volatile boolean processing = false;


    public FieldLengthReadL1() {
        mAdjustedFrameLength = -1;
    }

    private LinkedList<EventRead.L0ReadDone> fifo = new LinkedList<EventRead.L0ReadDone>();

    public void onEventBackgroundThread(EventRead.L0ReadDone L0ReadDoneEvent) {
        if (L0ReadDoneEvent == null) {
            return;
        }
        byte[] eventData = L0ReadDoneEvent.getData();
        if (eventData.length <= 12) {
            fifo.add(L0ReadDoneEvent);
        } else if (eventData.length > 12) {
            if (eventData[0] == STX[0]) {
                // A chunk longer than 12 bytes that starts with the STX bytes and has 0x6f at
                // index 4 is split into its first 12 bytes and the rest, queued in that order. For
                // example, a 30-byte chunk becomes a 12-byte chunk and an 18-byte chunk.
                if ((eventData[1] == STX[1]) & (eventData[4] == 0x6f)) {
                    byte[] notify = new byte[12];
                    byte[] rest = new byte[eventData.length - 12];
                    System.arraycopy(eventData, 0, notify, 0, 12);
                    System.arraycopy(eventData, 12, rest, 0, eventData.length - 12);
                    EventRead.L0ReadDone notifyResult = new EventRead.L0ReadDone(notify);
                    fifo.add(notifyResult);
                    EventRead.L0ReadDone resultEvent = new EventRead.L0ReadDone(rest);
                    fifo.add(resultEvent);
                } else {
                    fifo.add(L0ReadDoneEvent);
                }
            } else
                fifo.add(L0ReadDoneEvent);
        }
        if (!processing)
            processHead();
    }

    /**
     * Recursive, one stack level per queued chunk. A null or empty chunk is skipped and the drain
     * goes on with the next chunk.
     */
    private void processHead() {
        final EventRead.L0ReadDone head = fifo.poll();
        if (head == null) {
            processing = false;
            return;
        }
        processing = true;

        byte[] eventData = head.getData();
        if (eventData == null) { processHead(); return; }
        if (eventData.length == 0) { processHead(); return; }
        // Start of a new frame
        if (eventData.length >= 10 && eventData[0] == STX[0] && eventData[1] == STX[1] && mAdjustedFrameLength == -1) {
            // Reached only for a chunk of at least 10 bytes that starts with the STX bytes while
            // no frame is open. If a frame is already open, such a chunk is appended to it
            // instead. With no frame open, a chunk that does not start one is dropped.
            mAdjustedFrameLength = getAdjustedFrameLength(eventData);
            mResponseDataOffset = 0;
            mResponseData = new byte[mAdjustedFrameLength];
        }
        // Keep only the bytes the open frame still needs, queue the rest as the next chunk
        if (mAdjustedFrameLength != -1 && mResponseDataOffset + eventData.length > mAdjustedFrameLength) {
            // Example: a frame of length 11 with 8 bytes already copied, and a 5-byte chunk, gives
            // needed 3. The last 2 bytes go back to the queue head, and the 3 copied bytes
            // complete the frame.
            int needed = mAdjustedFrameLength - mResponseDataOffset;
            byte[] rest = new byte[eventData.length - needed];
            System.arraycopy(eventData, needed, rest, 0, rest.length);
            fifo.addFirst(new EventRead.L0ReadDone(rest));
            byte[] part = new byte[needed];
            System.arraycopy(eventData, 0, part, 0, needed);
            eventData = part;
        }
        // Copy data only if a frame is started
        if (mAdjustedFrameLength != -1 && mResponseDataOffset + eventData.length <= mAdjustedFrameLength) {
            System.arraycopy(eventData, 0, mResponseData, mResponseDataOffset, eventData.length);
            mResponseDataOffset += eventData.length;

            // Has a complete response been received?
            if (mAdjustedFrameLength == mResponseDataOffset) {
                // State is reset before posting. The posted array is not refilled later, because
                // each new frame allocates its own mResponseData.
                mAdjustedFrameLength = -1;
                mResponseDataOffset = 0;
                EventBus.getDefault().post(new EventRead.L1ReadDone(mResponseData));
            }
        }
        processHead();
    }

    /**
     * Frame length is the payload length read from bytes 2 and 3, plus 6 bytes of framing.
     */
    private int getAdjustedFrameLength(byte[] txDataBytes) {
        // payload length plus STX (2 bytes), length (2 bytes), ETX and LRC
        return ByteUtils.byte2int(txDataBytes[2], txDataBytes[3]) + 6 + 0;
    }
}
