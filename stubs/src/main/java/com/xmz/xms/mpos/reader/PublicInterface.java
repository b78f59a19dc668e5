// Stand-in for the Huiertong reader SDK's callback interfaces and key types
// (com.xmz.xms.mpos.reader.PublicInterface), with the members the driver implements and calls.
package com.xmz.xms.mpos.reader;

public class PublicInterface {

    public enum KeyType {
        PIN_KEY,
        TDK_KEY
    }

    public interface ConnectDeviceListener {
        void deviceDisconnect();

        void connectSuccess();

        void connectFailed(String errorMsg);
    }

    public interface ReadCardListener {
        void notifyReadCard();

        void notifyReadCardAndLowPower();

        void notifyInputPin();

        void reswipeCard();

        void insertICcard();

        void failReadCard();

        void failReadPin();

        void operaTimeOut();

        void cancelReadCard();

        void cancelInputPin();

        void requestInputPin(MposCardInfo info);

        void readCardSuccess(MposCardInfo cardInfo);

        void emvSecondIssuanceSuccess(MposCardInfo info);

        void emvSecondIssuanceFail(MposCardInfo info);
    }
}
