/*
 * Holds one NFC tag string as a public field.
 */
package com.nornerio.jobsafety.params;

public class UploadNfcIdParams {


    /**
     * nfcTag : 123456
     */

    public String nfcTag;
}
