package com.bbpos.protocol;

/** One record the reader returns. */
class DataRecord {
}
