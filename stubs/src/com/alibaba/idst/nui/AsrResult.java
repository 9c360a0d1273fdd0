// Stand-in for the Aliyun speech SDK (NUI, not served by any registry): a transcription result.
package com.alibaba.idst.nui;

public class AsrResult {

    /** the result as JSON text */
    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
