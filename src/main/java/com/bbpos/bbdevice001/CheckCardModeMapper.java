/*
 * Each enum mapping delegates to EnumMapper, and fromCapk copies a CAPK field by field into an
 * ExternalCapk. map and mapCheckCardMode are the same conversion under two names.
 */
package com.bbpos.bbdevice001;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.external.ExternalCapk;

/** Turns the command layer's values into the ones the SDK's controllers take. */
class CheckCardModeMapper {
    static BBDeviceController.CheckCardMode map(Device.CheckCardMode mode) {
        return EnumMapper.toLocalCheckCardMode(mode);
    }

    static BBDeviceController.CheckCardMode mapCheckCardMode(Device.CheckCardMode mode) {
        return EnumMapper.toLocalCheckCardMode(mode);
    }

    static BBDeviceController.EmvOption mapEmvOption(Device.EmvOption option) {
        return EnumMapper.toSdkEmvOption(option);
    }

    static BBDeviceController.TransactionType mapTransactionType(Device.TransactionType type) {
        return EnumMapper.toLocalTransactionType(type);
    }

    /** The CAPK as an external device takes it, under the tags loadCapk sends each part with. */
    static ExternalCapk fromCapk(Response2 capk) {
        // A null CAPK maps to null, not to an empty ExternalCapk.
        if (capk == null) {
            return null;
        }
        ExternalCapk external = new ExternalCapk();
        external.checksum = capk.checksum;
        external.index = capk.index;
        // Checksum and index keep their own fields, and the other five parts go to fields named
        // after their tags. For example, exponent goes under DF824D and modulus under DF824E.
        external.valueDF824D = capk.exponent;
        external.valueDF824A = capk.location;
        external.valueDF824E = capk.modulus;
        external.valueDF824B = capk.rid;
        external.valueDF8250 = capk.size;
        return external;
    }
}
