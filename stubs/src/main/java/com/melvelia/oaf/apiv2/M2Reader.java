// Stand-in for the DQ M2 reader's card side (its card slot, PIN pad and key store), which the reader
// library reaches through APIProxy.getCard/getPin/getPCIKey. No reader is attached: a test hands it the
// card to read (handCard). A card check reads the handed card as a magnetic-stripe swipe (tracks as
// given); the PIN pad enters the card's PIN as an ISO 9564 format-0 block, encrypted under the PIN key
// last loaded (plain when none is loaded). Working keys are kept as loaded. Answers arrive on the
// main thread, after the request returns, as a device's would.
package com.melvelia.oaf.apiv2;

import android.os.Handler;
import android.os.Looper;

import com.melvelia.common.ByteUtils;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.key.PCIKEYResult;
import com.melvelia.oaf.pinpad.PinBlock;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class M2Reader {

    /** working key user types as the library sends them */
    private static final int KEY_TPK = 5;

    private static String[] handedCard;
    private static String[] cardInSlot;
    private static boolean checking;
    private static CallBackCardInterface cardCallback;
    private static final Map<Integer, byte[]> workingKeys = new HashMap<>();

    /**
     * Hands the reader a card: read at once by a waiting card check, else by the next one.
     * expiry is YYMM.
     */
    public static void handCard(String pan, String track2, String track3, String expiry, String pin) {
        String[] card = {pan, track2, track3 == null ? "" : track3, expiry, pin};
        synchronized (M2Reader.class) {
            handedCard = card;
            if (!checking) {
                return;
            }
        }
        readHandedCard();
    }

    /** The working key of a type (5 TPK, 6 TAK, 7 TDK) as loaded, or null. */
    public static synchronized byte[] workingKey(int userType) {
        return workingKeys.get(userType);
    }

    private static void readHandedCard() {
        synchronized (M2Reader.class) {
            checking = false;
            cardInSlot = handedCard;
            handedCard = null;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                cardCallback.onReceiveCheckCard(new CardTypeInfo(1));
            }
        });
    }

    private static void answer(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }

    static RequestCardInterface card(final CallBackCardInterface callback) {
        cardCallback = callback;
        return new RequestCardInterface() {
            @Override
            public void requestCheckCard(int transType, byte[] amount, int cardModes, int timeout, byte[] extra) {
                synchronized (M2Reader.class) {
                    checking = APIProxy.connected;
                    if (!checking || handedCard == null) {
                        return;
                    }
                }
                readHandedCard();
            }

            @Override
            public void requestCloseCheckCard() {
                synchronized (M2Reader.class) {
                    checking = false;
                }
                answer(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveCloseCheckCard(0);
                    }
                });
            }

            @Override
            public void requestGetMagCardData(byte[] data, int keyIndex) {
                String[] card = cardInSlot;
                final magcardinfonew info = card == null
                        ? new magcardinfonew(0xff, null, null, 0, null, 0, null, null)
                        : new magcardinfonew(0, card[0], card[1], card[1].length(), card[2], card[2].length(),
                        card[3], ByteUtils.byteArray2HexString(random(8)));
                answer(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveEncryptedMagData(info);
                    }
                });
            }

            @Override
            public void requestPbocStart(int mode, StartPbocOptionAttribute attribute) {
            }

            @Override
            public void requestPbocComplete(int result) {
            }

            @Override
            public void requestIDCard(int mode, byte[] data) {
            }

            @Override
            public void requestClearKey() {
                synchronized (M2Reader.class) {
                    workingKeys.clear();
                }
            }

            @Override
            public void requestClearSN() {
            }
        };
    }

    static RequestPinpadInterface pin(final CallBackPinpadInterface callback) {
        return new RequestPinpadInterface() {
            @Override
            public void requestGetPinBlock(int mode, int timeout, int keyIndexType) {
                String[] card = cardInSlot;
                // The PIN block is built from the PIN handed in with the card, so no one keys in a
                // PIN here as a cardholder would on a real reader's pad.
                final PinBlock pinBlock = card == null ? new PinBlock(3, null, null)
                        : new PinBlock(0, pinBlock(card[0], card[4]), random(8));
                answer(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceivePinPadPinBlock(pinBlock);
                    }
                });
            }

            @Override
            public void requestGetMacData(int macIndexType, int keyIndex, byte[] data) {
            }
        };
    }

    static RequestPCIKeyInterface key(final CallBackPCIKeyInterface callback) {
        return new RequestPCIKeyInterface() {
            @Override
            public void requestUpdateWorkingKey(int keyindex, int keytype, int usertype, int algortype, int keylength, byte[] keydata) {
                synchronized (M2Reader.class) {
                    workingKeys.put(usertype, keydata);
                }
                final PCIKEYResult result = new PCIKEYResult(usertype, 0);
                answer(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveUpdateWorkingKey(result);
                    }
                });
            }

            @Override
            public void requestGetKeyCheckValue(int keyindex, int keytype) {
            }

            @Override
            public void requestEncryptedData(int keyindex, int datatype, int datalength, byte[] data) {
            }

            @Override
            public void requestUpdatemanageKey(int keytype, int keyindex, int keylength, byte[] keydata) {
                final PCIKEYResult result = new PCIKEYResult(keytype, 0);
                answer(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveUpdatemanageKey(result);
                    }
                });
            }
        };
    }

    /** ISO 9564 format 0: PIN field XOR the 12 PAN digits before the check digit. */
    private static byte[] pinBlock(String pan, String pin) {
        StringBuilder pinField = new StringBuilder("0" + pin.length() + pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        String digits = pan.substring(0, pan.length() - 1);
        String panField = "0000" + digits.substring(Math.max(0, digits.length() - 12));
        while (panField.length() < 16) {
            panField = panField.substring(0, 4) + "0" + panField.substring(4);
        }
        byte[] block = ByteUtils.hexString2ByteArray(pinField.toString());
        byte[] panBytes = ByteUtils.hexString2ByteArray(panField);
        for (int i = 0; i < block.length; i++) {
            block[i] ^= panBytes[i];
        }
        byte[] tpk = workingKey(KEY_TPK);
        if (tpk == null || tpk.length < 16) {
            return block;
        }
        try {
            byte[] key = new byte[24];
            System.arraycopy(tpk, 0, key, 0, 16);
            System.arraycopy(tpk, 0, key, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int n) {
        byte[] bytes = new byte[n];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
