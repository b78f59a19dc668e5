// Stand-in for the Huiertong reader SDK's listener types (com.xmz.xms.mpos.reader.basic), which
// are not in the repo: the card types a read reports.
package com.xmz.xms.mpos.reader.basic;

public class BasicReaderListeners {

    public enum CardType {
        /** 磁条卡 */
        MAG_CARD,
        /** 接触IC卡 */
        IC_CARD,
        /** 非接触卡 */
        RF_CARD
    }
}
