package com.bbpos.bbdevice001;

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
 * The link to the reader. Frames go out as Command bytes plus an LRC byte, over the Bluetooth
 * socket, the ESP or serial streams, or the GATT characteristic, whichever the session was started
 * with. A reader thread collects incoming bytes into frames (a frame ends when its declared length
 * is in, or when no byte follows for 100 ms) and hands each to DeviceCommands.handleIncomingFrame.
 */
class CommLink {
    // Frame length and link code of each link type: not in the code, so the tables stay empty.
    static final Hashtable<Device.LinkType, Integer> modeLengths = new Hashtable<Device.LinkType, Integer>();
    static final Hashtable<Device.LinkType, Integer> linkTypeCodes = new Hashtable<Device.LinkType, Integer>();

    // The parts name the link's "up" state four ways; all four follow the same state.
    volatile boolean ready;
    volatile boolean connected;
    volatile boolean audioLinkReady;
    volatile boolean audioReady;

    private final Device device;
    private final DeviceCommands commands;
    private final Device.LinkType mode;
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;
    private InputStream in;
    private OutputStream out;
    private volatile boolean running;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    CommLink(Device device, DeviceCommands commands, Device.LinkType mode, BluetoothSocket socket,
             BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, PipedInputStream gattInput,
             boolean nfc, Object lock, Hashtable<String, String> callbackInterface,
             InputStream espInStream, OutputStream espOutStream,
             PipedInputStream serialInStream, PipedOutputStream serialOutStream) {
        this.device = device;
        this.commands = commands;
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
        } else if (espInStream != null || espOutStream != null) {
            in = espInStream;
            out = espOutStream;
        } else if (serialInStream != null || serialOutStream != null) {
            in = serialInStream;
            out = serialOutStream;
        } else {
            in = gattInput;
        }
        connect();
        if (in != null) {
            running = true;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readFrames();
                }
            }, "bbpos-link");
            reader.setDaemon(true);
            reader.start();
        }
    }

    Device.LinkType getMode() {
        return mode;
    }

    Device.LinkType getLinkType() {
        return mode;
    }

    /** Marks the link up when it has a way to send. */
    void connect() {
        boolean up = out != null || (gatt != null && characteristic != null);
        ready = up;
        connected = up;
        audioLinkReady = up;
        audioReady = up;
    }

    void startAudioLink() {
        connect();
    }

    void startAudio() {
        connect();
    }

    void prepare() {
        connect();
    }

    void prepareAudio() {
        connect();
    }

    void waitForConnection() {
        connect();
    }

    synchronized void send(Command command) {
        byte[] body = command.toBytes();
        byte[] frame = new byte[body.length + 1];
        System.arraycopy(body, 0, frame, 0, body.length);
        frame[body.length] = Checksum.computeLrc(body);
        try {
            if (out != null) {
                out.write(frame);
                out.flush();
            } else if (gatt != null && characteristic != null) {
                characteristic.setValue(frame);
                gatt.writeCharacteristic(characteristic);
            } else {
                device.onError(Device.ErrorCode2.COMM_LINK_UNINITIALIZED, "");
            }
        } catch (IOException e) {
            device.onError(Device.ErrorCode2.COMM_ERROR, "");
        }
    }

    void sendCommand(Command command) {
        send(command);
    }

    /** The session request: the token is its payload. */
    void initSession(String token) {
        send(new Command(CommandCode.INIT_SESSION, (byte) 0, (byte) 0, HexUtil.toBytes(token)));
    }

    /** Drops the bytes of a frame not yet complete. */
    void cancel() {
        synchronized (received) {
            received.reset();
        }
    }

    void resetState() {
        cancel();
    }

    /** Closes the streams; the link is down until a new session. */
    void release() {
        running = false;
        ready = false;
        connected = false;
        audioLinkReady = false;
        audioReady = false;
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

    void stop() {
        release();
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
                        commands.handleIncomingFrame(frame, false);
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
            return bytes.length > 5 && bytes.length >= ((bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF)) + 6;
        }
    }
}
