// Stand-in for the BBPOS reader SDK's com.bbpos.bbdevice.VASMerchantConfig (one merchant's
// value-added-service settings for an NFC read): the fields its callers read.
package com.bbpos.bbdevice;

public class VASMerchantConfig {
    public BBDeviceController.VASProtocolMode protocolMode;
    public String merchantID;
    public String url;
    public String filter;
}
