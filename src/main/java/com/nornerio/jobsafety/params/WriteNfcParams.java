/*
 * Pairs an equipment string with an NFC tag string.
 */
package com.nornerio.jobsafety.params;

public class WriteNfcParams {



    /**
     * equip : 2222
     * nfcTag : 111
     */

    public String equip;
    public String nfcTag;
}
