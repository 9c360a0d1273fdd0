// Stand-in for the Baidu location SDK's network client internals (a device service, not served by Maven Central).
package com.baidu.location.net;

class TextThread extends WorkerThread {

    TextThread(NetClientBase client, String text) {
        super(client);
    }
}
