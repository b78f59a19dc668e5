/*
 * Splits the tag string with HexUtils.parseTags and makes one CommandSender.readTag call per tag,
 * in parsed order, on whatever thread runs it.
 */
package com.bbpos.protocol;

/**
 * Reads the card-info tags one by one (readTag takes one tag a call); each result comes back
 * through Device.onReturnReadTagResult.
 */
class ReadCardInfoTask implements Runnable {
    private final CommandSender sender;
    private final String tags;

    ReadCardInfoTask(CommandSender sender, String tags) {
        this.sender = sender;
        this.tags = tags;
    }

    @Override
    public void run() {
        for (String tag : HexUtils.parseTags(tags)) {
            sender.readTag(tag);
        }
    }
}
