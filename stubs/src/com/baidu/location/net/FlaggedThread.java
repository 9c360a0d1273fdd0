// Stand-in for the Baidu location SDK's network client internals (a device service, not served by Maven Central).
package com.baidu.location.net;

class FlaggedThread extends WorkerThread {

    FlaggedThread(NetClientBase client, String text, boolean flag) {
        super(client);
    }
}
