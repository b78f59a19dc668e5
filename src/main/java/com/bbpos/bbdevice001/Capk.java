package com.bbpos.bbdevice001;

/** One entry of the reader's CAPK list. */
class Capk {
}
