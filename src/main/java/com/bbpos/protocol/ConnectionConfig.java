package com.bbpos.protocol;

/** Settings of a link, handed through openLink to the CommLink. */
class ConnectionConfig {
}
