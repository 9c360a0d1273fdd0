// Stand-in for the Aliyun speech SDK (NUI, not served by any registry): its event and log level constants.
package com.alibaba.idst.nui;

public class Constants {

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum NuiEvent {
        EVENT_FILE_TRANS_UPLOADED, EVENT_FILE_TRANS_RESULT, EVENT_ASR_ERROR
    }
}
