// Stand-in for the Baidu location SDK's network client internals (a device service, not served by Maven Central).
package com.baidu.location.net;

class WorkerThread extends Thread {

    WorkerThread(NetClientBase client) {
        super(new SubmitTask(client));
    }
}
