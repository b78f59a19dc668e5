package com.bbpos.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

/**
 * The link to the reader. Frames go out as Command frames over the Bluetooth socket, the given
 * streams (or the serial pipes), or the GATT characteristic, whichever the link was opened with.
 * Once started, a reader thread collects incoming bytes into frames (a frame ends when its declared
 * length is in, or when no byte follows for 100 ms) and hands each to CommandSender.processFrame.
 */
class CommLink {
    // The DF39 value of each connection mode: not in the code, so the tables stay empty.
    static final Hashtable<Device.ConnectionMode, Integer> modePrefixes = new Hashtable<Device.ConnectionMode, Integer>();
    static final Hashtable<Device.ConnectionMode, Integer> modeSettings = new Hashtable<Device.ConnectionMode, Integer>();
    static final Hashtable<Device.ConnectionMode, Integer> connectionModeCodes = new Hashtable<Device.ConnectionMode, Integer>();

    /** Bytes of a frame not yet complete; one link is open at a time. */
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    // The parts name the link's "up" state four ways; all four follow the same state.
    volatile boolean connected;
    volatile boolean isConnected;
    volatile boolean audioAwake;
    volatile boolean audioStarted;

    private final Device device;
    private final CommandSender sender;
    private final Device.ConnectionMode mode;
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;
    private InputStream in;
    private OutputStream out;
    private volatile boolean running;

    CommLink(Device device, CommandSender sender, Device.ConnectionMode mode, BluetoothSocket socket,
             BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, ConnectionConfig config,
             boolean flag, Object lock, Hashtable<String, String> settings, InputStream input,
             OutputStream output, PipedInputStream pipedInput, PipedOutputStream pipedOutput) {
        this.device = device;
        this.sender = sender;
        this.mode = mode;
        this.gatt = gatt;
        this.characteristic = characteristic;
        if (socket != null) {
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                device.onError(Device.ErrorCode2.COMM_ERROR, "");
            }
        } else if (input != null || output != null) {
            in = input;
            out = output;
        } else {
            in = pipedInput;
            out = pipedOutput;
        }
        connect();
    }

    /** Drops the bytes of a frame not yet complete. */
    static void reset() {
        synchronized (received) {
            received.reset();
        }
    }

    Device.ConnectionMode getMode() {
        return mode;
    }

    Device.ConnectionMode getConnectionMode() {
        return mode;
    }

    /** Marks the link up when it has a way to send. */
    void connect() {
        boolean up = out != null || (gatt != null && characteristic != null);
        connected = up;
        isConnected = up;
        audioAwake = up;
        audioStarted = up;
    }

    void wakeUpAudio() {
        connect();
    }

    void startAudio() {
        connect();
    }

    /** Starts reading the reader's frames. */
    void start() {
        if (in == null || running) {
            return;
        }
        running = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames();
            }
        }, "bbpos-protocol-link");
        reader.setDaemon(true);
        reader.start();
    }

    void stop() {
        running = false;
        connected = false;
        isConnected = false;
        audioAwake = false;
        audioStarted = false;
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

    void send(Command command) {
        write(command.toFrame());
    }

    /** Writes the hex string's bytes as they are, without framing. */
    void sendRaw(String hex) {
        byte[] bytes = HexUtils.toBytes(hex);
        if (bytes == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
        }
        write(bytes);
    }

    private synchronized void write(byte[] bytes) {
        try {
            if (out != null) {
                out.write(bytes);
                out.flush();
            } else if (gatt != null && characteristic != null) {
                characteristic.setValue(bytes);
                gatt.writeCharacteristic(characteristic);
            } else {
                device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
            }
        } catch (IOException e) {
            device.onError(Device.ErrorCode2.COMM_ERROR, "");
        }
    }

    private void readFrames() {
        byte[] buffer = new byte[1024];
        while (running) {
            try {
                int n = in.read(buffer);
                if (n < 0) {
                    break;
                }
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
                // a frame also ends when no byte follows for 100 ms
                long end = System.currentTimeMillis() + 100;
                while (running && !frameComplete() && System.currentTimeMillis() < end) {
                    if (in.available() > 0) {
                        n = in.read(buffer, 0, Math.min(buffer.length, in.available()));
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                        end = System.currentTimeMillis() + 100;
                    } else {
                        Thread.sleep(5);
                    }
                }
                byte[] frame;
                synchronized (received) {
                    frame = received.toByteArray();
                    received.reset();
                }
                if (frame.length > 0) {
                    try {
                        sender.processFrame(frame, false);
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

    private static boolean frameComplete() {
        synchronized (received) {
            byte[] bytes = received.toByteArray();
            return bytes.length > 5 && bytes.length >= ((bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF)) + 6;
        }
    }
}
