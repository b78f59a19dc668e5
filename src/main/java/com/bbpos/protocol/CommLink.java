/*
 * Unlike bbdevice001's link, the constructor only picks streams and sets the up flags. Reading
 * begins when start is called, and only if no reader is already running. All links share one
 * static partial-frame buffer, which reset clears under its own lock. send writes Command's own
 * framing. sendRaw writes hex-decoded bytes without framing and reports INPUT_INVALID when the hex
 * does not parse. Incoming frames go to CommandSender.processFrame.
 */
package com.bbpos.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

/**
 * The link to the reader. Frames go out as Command frames over the Bluetooth socket, the given
 * streams (or the serial pipes), or the GATT characteristic, whichever the link was opened with.
 * Once started, a reader thread (FrameLink's) hands each incoming frame to CommandSender.processFrame.
 */
class CommLink extends FrameLink {
    // The DF39 value of each connection mode: not in the code, so the tables stay empty.
    static final Hashtable<Device.ConnectionMode, Integer> modePrefixes = new Hashtable<Device.ConnectionMode, Integer>();
    static final Hashtable<Device.ConnectionMode, Integer> modeSettings = new Hashtable<Device.ConnectionMode, Integer>();
    static final Hashtable<Device.ConnectionMode, Integer> connectionModeCodes = new Hashtable<Device.ConnectionMode, Integer>();

    /** Bytes of a frame not yet complete (FrameLink's buffer); one link is open at a time. */
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    // The parts name the link's "up" state four ways; all four follow the same state.
    volatile boolean connected;
    volatile boolean isConnected;
    volatile boolean audioAwake;
    volatile boolean audioStarted;

    private final Device device;
    private final CommandSender sender;
    private final Device.ConnectionMode mode;

    CommLink(Device device, CommandSender sender, Device.ConnectionMode mode, BluetoothSocket socket,
             BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, ConnectionConfig config,
             boolean flag, Object lock, Hashtable<String, String> settings, InputStream input,
             OutputStream output, PipedInputStream pipedInput, PipedOutputStream pipedOutput) {
        // Every instance hands the same static buffer to the base, so bytes left from one link
        // carry into the next unless reset is called.
        super(gatt, characteristic, received);
        this.device = device;
        this.sender = sender;
        this.mode = mode;
        if (socket != null) {
            useSocket(socket);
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
        // Locks the buffer object itself, so the clear cannot overlap another access that locks it
        // the same way.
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
        boolean up = canSend();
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
        // Returns quietly when there is nothing to read or a reader is already running, so a
        // second start does not add a second thread.
        if (in == null || isReading()) {
            return;
        }
        startReading("bbpos-protocol-link");
    }

    void stop() {
        // The flags drop before the streams close, as in bbdevice001's release.
        connected = false;
        isConnected = false;
        audioAwake = false;
        audioStarted = false;
        closeStreams();
    }

    void send(Command command) {
        // No checksum is added here; whatever toFrame returns is written as is.
        write(command.toFrame());
    }

    /** Writes the hex string's bytes as they are, without framing. */
    void sendRaw(String hex) {
        byte[] bytes = HexUtils.toBytes(hex);
        // Input that is not hex is reported as INPUT_INVALID and nothing is written.
        if (bytes == null) {
            device.onError(Device.ErrorCode2.INPUT_INVALID, "");
            return;
        }
        write(bytes);
    }

    @Override
    protected void onFrame(byte[] frame) {
        sender.processFrame(frame, false);
    }

    @Override
    protected void onLinkError(boolean uninitialized) {
        // The message is empty in both cases.
        device.onError(uninitialized ? Device.ErrorCode2.COMM_LINK_UNINITIALIZED : Device.ErrorCode2.COMM_ERROR, "");
    }
}
