/*
 * The constructor chooses the transport once: a Bluetooth socket if one is given, else the ESP
 * streams, else the serial pipes, else only the GATT input for reading. It then sets the four up
 * flags from canSend. When there is an input stream it starts the reader thread, so frames can
 * arrive before the caller has the object. Every outgoing command passes through send, which
 * appends the checksum. The connect-style methods only re-read canSend, and release or stop takes
 * the link down.
 */
package com.bbpos.bbdevice001;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

import com.bbpos.protocol.FrameLink;

/**
 * The link to the reader. Frames go out as Command bytes plus an LRC byte, over the Bluetooth
 * socket, the ESP or serial streams, or the GATT characteristic, whichever the session was started
 * with. A reader thread (protocol's FrameLink) hands each incoming frame to
 * DeviceCommands.handleIncomingFrame.
 */
class CommLink extends FrameLink {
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

    CommLink(Device device, DeviceCommands commands, Device.LinkType mode, BluetoothSocket socket,
             BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, PipedInputStream gattInput,
             boolean nfc, Object lock, Hashtable<String, String> callbackInterface,
             InputStream espInStream, OutputStream espOutStream,
             PipedInputStream serialInStream, PipedOutputStream serialOutStream) {
        // The base gets a fresh buffer for partial frames, so this link's buffering is separate
        // from any other link's.
        super(gatt, characteristic, new ByteArrayOutputStream());
        this.device = device;
        this.commands = commands;
        this.mode = mode;
        if (socket != null) {
            useSocket(socket);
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
        // No input means no reader thread, so nothing would reach onFrame.
        if (in != null) {
            startReading("bbpos-link");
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
        // All four flags get the same value from a single canSend call.
        boolean up = canSend();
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

    /**
     * Synchronized so two threads sending at once cannot interleave their frames on this link.
     */
    synchronized void send(Command command) {
        byte[] body = command.toBytes();
        // One extra byte for the LRC. A 5-byte header with an empty payload becomes a 6-byte frame
        // whose last byte is computeLrc of the first five.
        byte[] frame = new byte[body.length + 1];
        System.arraycopy(body, 0, frame, 0, body.length);
        frame[body.length] = Checksum.computeLrc(body);
        write(frame);
    }

    void sendCommand(Command command) {
        send(command);
    }

    /** The session request: the token is its payload. */
    void initSession(String token) {
        // Status and command id are zero. If the token is not hex, toBytes returns null and
        // Command turns that into an empty payload.
        send(new Command(CommandCode.INIT_SESSION, (byte) 0, (byte) 0, HexUtil.toBytes(token)));
    }

    /** Drops the bytes of a frame not yet complete. */
    void cancel() {
        dropPartialFrame();
    }

    void resetState() {
        cancel();
    }

    /** Closes the streams; the link is down until a new session. */
    void release() {
        // The flags drop before the streams close, so any check of them during the close already
        // sees the link down.
        ready = false;
        connected = false;
        audioLinkReady = false;
        audioReady = false;
        closeStreams();
    }

    void stop() {
        release();
    }

    @Override
    protected void onFrame(byte[] frame) {
        commands.handleIncomingFrame(frame, false);
    }

    @Override
    protected void onLinkError(boolean uninitialized) {
        // The base's uninitialized flag chooses between the two error codes, and the message is
        // always empty.
        device.onError(uninitialized ? Device.ErrorCode2.COMM_LINK_UNINITIALIZED : Device.ErrorCode2.COMM_ERROR, "");
    }
}
