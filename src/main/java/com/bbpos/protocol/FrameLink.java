/*
 * A subclass supplies onFrame and onLinkError, takes streams through useSocket or sends through
 * gatt and characteristic, then calls startReading. closeStreams ends the link. Sending goes
 * through the synchronized write, and receiving goes through the daemon thread that runs
 * readFrames. That thread and dropPartialFrame share the received buffer. Every access to it locks
 * on the buffer, so a drop cannot land in the middle of cutting out a frame.
 */
package com.bbpos.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The streams of a link to the reader, shared by this package's CommLink and bbdevice001's. Bytes
 * go out over the output stream, else the GATT characteristic. A reader thread collects incoming
 * bytes into frames (a frame ends when its declared length is in, or when no byte follows for
 * 100 ms) and hands each to onFrame.
 */
public abstract class FrameLink {
    protected final BluetoothGatt gatt;
    protected final BluetoothGattCharacteristic characteristic;
    /**
     * in and out are null until useSocket sets them. While out is null, write falls back to GATT.
     */
    protected InputStream in;
    protected OutputStream out;
    /**
     * Volatile, because startReading and closeStreams set it and the reader thread reads it on
     * each pass.
     */
    private volatile boolean running;
    /** Bytes of a frame not yet complete. */
    private final ByteArrayOutputStream received;

    /**
     * The caller supplies the buffer, and every access here locks on it.
     */
    protected FrameLink(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, ByteArrayOutputStream received) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.received = received;
    }

    /** A frame came in. */
    protected abstract void onFrame(byte[] frame);

    /** Writing failed (COMM_ERROR), or there is nothing to write to (uninitialized: COMM_LINK_UNINITIALIZED). */
    protected abstract void onLinkError(boolean uninitialized);

    /** Takes the socket's streams. */
    protected void useSocket(BluetoothSocket socket) {
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException e) {
            onLinkError(false);
        }
    }

    /** The link has a way to send. */
    protected boolean canSend() {
        // Matches the first two branches of write, so true means write will not report an
        // uninitialized link.
        return out != null || (gatt != null && characteristic != null);
    }

    /**
     * Synchronized so that frames sent from different threads go out one after another, not
     * interleaved.
     */
    protected synchronized void write(byte[] bytes) {
        try {
            if (out != null) {
                out.write(bytes);
                out.flush();
            } else if (gatt != null && characteristic != null) {
                // On GATT the whole frame is set as one characteristic value.
                characteristic.setValue(bytes);
                gatt.writeCharacteristic(characteristic);
            } else {
                // With no stream and no characteristic, the error is reported as an uninitialized
                // link.
                onLinkError(true);
            }
        } catch (IOException e) {
            onLinkError(false);
        }
    }

    /** Drops the bytes of a frame not yet complete. */
    protected void dropPartialFrame() {
        synchronized (received) {
            received.reset();
        }
    }

    protected boolean isReading() {
        return running;
    }

    /** Starts the reader thread. */
    protected void startReading(String threadName) {
        // running is set before the thread starts so its loop does not exit at once. in must
        // already be set, because readFrames reads it without a null check.
        running = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames();
            }
        }, threadName);
        // A daemon thread, so it does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** Stops reading and closes the streams. */
    protected void closeStreams() {
        // The read loop sees running as false at its next check.
        running = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            Log.w("CommLink", e);
        }
    }

    private void readFrames() {
        // One read takes at most 1024 bytes, so a longer frame arrives over several reads.
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                // bytes left over from the last read may already hold a whole frame
                int n = frameComplete() ? 0 : in.read(buffer);
                // End of stream stops the reader.
                if (n < 0) {
                    break;
                }
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
                // a frame also ends when no byte follows for 100 ms
                long end = System.currentTimeMillis() + 100;
                // Collects until the declared length is in, reading stops, or 100 ms pass with
                // nothing new.
                while (running && !frameComplete() && System.currentTimeMillis() < end) {
                    if (in.available() > 0) {
                        // Reads only what is available, so the loop never blocks and the timeout
                        // still applies.
                        n = in.read(buffer, 0, Math.min(buffer.length, in.available()));
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                        // Each new batch restarts the 100 ms window.
                        end = System.currentTimeMillis() + 100;
                    } else {
                        Thread.sleep(5);
                    }
                }
                byte[] frame;
                synchronized (received) {
                    byte[] bytes = received.toByteArray();
                    int len = bytes.length;
                    // Bytes 3 and 4 give the data length. A declared length of 0x000A means a
                    // 16-byte frame, so from 20 buffered bytes 16 go out and 4 stay. Five bytes or
                    // fewer, or a frame still short when the window ended, go out as they are.
                    if (len > 5) {
                        len = Math.min(len, ((bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF)) + 6);
                    }
                    frame = Arrays.copyOf(bytes, len);
                    received.reset();
                    // The leftover bytes begin the next frame.
                    received.write(bytes, len, bytes.length - len);
                }
                if (frame.length > 0) {
                    try {
                        onFrame(frame);
                    } catch (RuntimeException e) {
                        Log.w("CommLink", "frame dropped", e);
                    }
                }
            } catch (IOException e) {
                break;
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private boolean frameComplete() {
        synchronized (received) {
            byte[] bytes = received.toByteArray();
            // Uses the same length rule as the cut in readFrames.
            return bytes.length > 5 && bytes.length >= ((bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF)) + 6;
        }
    }
}
