/*
 * Queues each write call from the link as its own frame, and pipes the bytes a test sends into the
 * link's input. A test can then check outgoing frames one by one and inject replies.
 */
package com.bbpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The reader's end of a CommLink opened on streams: what the link writes arrives here one write
 * (one frame) at a time, and what the reader sends is read by the link.
 */
public class ReaderEnd {
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
    private final PipedInputStream linkIn = new PipedInputStream();
    private final PipedOutputStream toLink;
    /**
     * Each write call becomes one queued frame, copied out of the caller's buffer so that later
     * reuse of that buffer does not change it.
     */
    private final OutputStream linkOut = new OutputStream() {
        @Override
        public void write(int b) {
            // A single byte also becomes its own one-byte frame.
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            byte[] frame = new byte[len];
            System.arraycopy(b, off, frame, 0, len);
            frames.add(frame);
        }
    };

    public ReaderEnd() throws IOException {
        // Connects the pipe so that send writes into linkIn.
        toLink = new PipedOutputStream(linkIn);
    }

    /** The stream the link reads. */
    public InputStream linkIn() {
        return linkIn;
    }

    /** The stream the link writes. */
    public OutputStream linkOut() {
        return linkOut;
    }

    /** The next frame the link wrote, or null after five seconds. */
    public byte[] nextFrame() throws InterruptedException {
        // A null result lets a test fail instead of hanging when no frame is written.
        return frames.poll(5, TimeUnit.SECONDS);
    }

    public void send(byte[] bytes) throws IOException {
        // Flushing wakes a link thread that is waiting to read from linkIn.
        toLink.write(bytes);
        toLink.flush();
    }
}
