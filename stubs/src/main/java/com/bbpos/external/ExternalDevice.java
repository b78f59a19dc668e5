// Stand-in for the BBPOS SDK's com.bbpos.external.ExternalDevice (an external card-reader device
// the command layers hand requests to instead of their own link): it keeps what it was handed.
package com.bbpos.external;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ExternalDevice {
    public final List<ExternalCapk> capks = new ArrayList<ExternalCapk>();
    public final List<String> tlvs = new ArrayList<String>();
    public Hashtable<Integer, String[]> keyList;
    public String payeeData;

    public void loadCapk(ExternalCapk capk) {
        capks.add(capk);
    }

    public void submit(ExternalCapk capk) {
        capks.add(capk);
    }

    public void sendTlv(String tlv) {
        tlvs.add(tlv);
    }

    public void setKeyList(Hashtable<Integer, String[]> keyList) {
        this.keyList = keyList;
    }

    public void setPayeeData(String payeeData) {
        this.payeeData = payeeData;
    }
}
