// Stand-in for the Baidu location SDK's network client internals (a device service, not served by Maven Central).
package com.baidu.location.net;

class TextSubmitTask extends SubmitTask {

    TextSubmitTask(NetClientBase client, String text) {
        super(client);
    }
}
