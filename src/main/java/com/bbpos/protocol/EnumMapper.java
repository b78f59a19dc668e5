/*
 * Maps a check-card mode by its constant name through valueOf, so both enums need the same names.
 * Null maps to null.
 */
package com.bbpos.protocol;

import com.bbpos.controller.Controller;

/** Turns the command layer's values into the ones the SDK's controller takes. */
class EnumMapper {
    static Controller.CheckCardMode convertCheckCardMode(Device.CheckCardMode mode) {
        return mode == null ? null : Controller.CheckCardMode.valueOf(mode.name());
    }
}
