// Stand-in for the Baidu location SDK's network client internals (a device service, not served by Maven Central): the
// location server can't be reached here, so the client's request is built and then reported as failed.
package com.baidu.location.net;

class SubmitTask implements Runnable {

    private final NetClientBase mClient;

    SubmitTask(NetClientBase client) {
        mClient = client;
    }

    @Override
    public void run() {
        mClient.handle();
        mClient.onResult(false);
    }
}
