// Stand-in for the BBPOS WisePad reader SDK's CAPK (a certification authority public key held by
// the reader): the BBPOS driver only receives it in listener callbacks it leaves empty.
package com.bbpos.wisepad;

public class CAPK {
}
