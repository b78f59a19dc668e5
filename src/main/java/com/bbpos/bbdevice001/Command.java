/*
 * Parses a received frame into its fields and builds the bytes to send from them; the caller adds
 * the checksum. The header nibbles are split on read and packed again on write, so only the low
 * four bits of status and command id survive a round trip.
 */
package com.bbpos.bbdevice001;

/**
 * One frame of the reader protocol: a two-byte command code, a header byte (battery status in the
 * high nibble, command id / response code in the low nibble), a two-byte big-endian payload
 * length, the payload and one checksum byte.
 */
class Command {
    private final byte[] code;
    private byte status;
    private byte commandId;
    private final byte[] payload;

    /** A frame as received (its checksum is checked by the caller). */
    Command(byte[] frame) {
        code = new byte[]{frame[0], frame[1]};
        // The shift and mask keep status in 0 to 15, so getStatus of a received frame is never
        // negative. For example, header 0x3A gives status 3 and command id 10.
        status = (byte) ((frame[2] >> 4) & 0x0F);
        commandId = (byte) (frame[2] & 0x0F);
        // The length is big-endian, so bytes 0x01 0x02 give 258. The frame must hold at least 5 +
        // length bytes, or arraycopy throws.
        int length = (frame[3] & 0xFF) << 8 | (frame[4] & 0xFF);
        payload = new byte[length];
        System.arraycopy(frame, 5, payload, 0, length);
    }

    Command(byte[] code, byte status, byte commandId, byte[] payload) {
        this.code = code;
        this.status = status;
        this.commandId = commandId;
        this.payload = payload == null ? new byte[0] : payload;
    }

    byte[] getCode() {
        return code;
    }

    int getStatus() {
        return status;
    }

    int getCommandId() {
        return commandId;
    }

    byte[] getPayload() {
        return payload;
    }

    /** The payload as hex. */
    String getData() {
        return HexUtil.toHexString(payload);
    }

    Command copy() {
        // The copy shares the code and payload arrays with this one. Only status and command id
        // are its own, so setRetry on the copy leaves the original unchanged.
        return new Command(code, status, commandId, payload);
    }

    /** Marks a resend with the response code that asked for it. */
    void setRetry(byte responseCode) {
        commandId = responseCode;
    }

    /** The frame without its checksum byte. */
    byte[] toBytes() {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = code[0];
        frame[1] = code[1];
        frame[2] = (byte) ((status & 0x0F) << 4 | (commandId & 0x0F));
        // The payload must be at most 0xFFFF bytes to fit the two length bytes.
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        return frame;
    }
}
