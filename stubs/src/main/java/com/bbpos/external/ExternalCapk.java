// Stand-in for the BBPOS SDK's com.bbpos.external.ExternalCapk (a CAPK as an external reader
// device takes it): the fields the command layers fill in.
package com.bbpos.external;

public class ExternalCapk {
    public String checksum;
    public String index;
    public String valueDF824A;
    public String valueDF824B;
    public String valueDF824D;
    public String valueDF824E;
    public String valueDF8250;
}
