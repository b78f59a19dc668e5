/*
 * A plain holder of one CAPK's hex parts, read by HexUtil's checks and converted by
 * CheckCardModeMapper.fromCapk.
 */
package com.bbpos.bbdevice001;

/** A CAPK (certification authority public key) as it is loaded into the reader, all parts hex. */
class Response2 {
    String rid;
    String index;
    String exponent;
    String modulus;
    String checksum;
    String location;
    String size;
}
