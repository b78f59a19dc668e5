/*
 * Builds and parses reader frames. The byte[] constructor splits a received frame into its code,
 * header nibbles and data, and toFrame reverses this and appends a checksum. copy and setRetryCode
 * prepare a resend with a new status.
 */
package com.bbpos.protocol;

/**
 * One frame of the reader protocol: a two-byte command code, a header byte (battery state in the
 * high nibble, status / response code in the low nibble), a two-byte big-endian data length, the
 * data and one checksum byte.
 */
class Command {
    private final byte[] code;
    private byte batteryState;
    private byte status;
    private final byte[] data;

    /** A frame as received (its checksum is checked by the caller). */
    Command(byte[] frame) {
        code = new byte[]{frame[0], frame[1]};
        batteryState = (byte) ((frame[2] >> 4) & 0x0F);
        status = (byte) (frame[2] & 0x0F);
        // The length is big-endian from bytes 3 and 4, so 01 02 gives 258. The checksum byte after
        // the data is not kept.
        int length = (frame[3] & 0xFF) << 8 | (frame[4] & 0xFF);
        data = new byte[length];
        System.arraycopy(frame, 5, data, 0, length);
    }

    Command(byte[] code, byte batteryState, byte status, byte[] data) {
        this.code = code;
        this.batteryState = batteryState;
        this.status = status;
        // A null data becomes empty, so toFrame then writes length 0000.
        this.data = data == null ? new byte[0] : data;
    }

    byte[] getCode() {
        return code;
    }

    int getBatteryState() {
        return batteryState;
    }

    int getStatus() {
        return status;
    }

    byte[] getData() {
        return data;
    }

    /**
     * The copy refers to the same code and data arrays, so only its status can later differ from
     * the original.
     */
    Command copy() {
        return new Command(code, batteryState, status, data);
    }

    /** Marks a resend with the response code that asked for it. */
    void setRetryCode(byte responseCode) {
        status = responseCode;
    }

    /** The frame with its checksum byte. */
    byte[] toFrame() {
        // The frame is five header bytes, the data and a checksum. With 3 data bytes it is 9 bytes
        // long, with the checksum at index 8.
        byte[] frame = new byte[data.length + 6];
        frame[0] = code[0];
        frame[1] = code[1];
        // Only the low nibbles are kept, so battery 2 and status 1 give header 0x21.
        frame[2] = (byte) ((batteryState & 0x0F) << 4 | (status & 0x0F));
        frame[3] = (byte) (data.length >> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        // The checksum covers every byte before it.
        byte[] body = new byte[data.length + 5];
        System.arraycopy(frame, 0, body, 0, body.length);
        frame[body.length] = Checksum.calculate(body);
        return frame;
    }
}
