package com.bbpos.protocol;

/** One item of a name or value list the reader returns. */
class ListEntry {
}
