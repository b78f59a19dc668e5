/*
 * Holds one loopback outcome; it stays null until setResult runs, and volatile lets another thread
 * see the write.
 */
package com.bbpos.protocol;

/** The outcome of a loopback test of the link: whether the echoed bytes came back intact. */
class LoopbackTest {
    volatile Boolean result;

    void setResult(boolean passed) {
        result = passed;
    }
}
