/*
 * A plain holder with no behaviour of its own. Its tag-named fields have the same names as those
 * CheckCardModeMapper fills in ExternalCapk.
 */
package com.bbpos.protocol;

/**
 * A CAPK (certification authority public key) of the reader, all parts hex: index (9F22),
 * checksum (DF824F), and the parts under their tags DF824A (location), DF824B (RID),
 * DF824D (exponent), DF824E (modulus), DF8250 (size). Its id is its location.
 */
class CapkData {
    String id;
    String index;
    String checksum;
    String valueDF824A;
    String valueDF824B;
    String valueDF824D;
    String valueDF824E;
    String valueDF8250;
}
