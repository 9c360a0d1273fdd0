// Stand-in for the VoIP meeting SDK's manager: without the SDK no call is ever held.
package com.selnotro.atwork.manager;

/**
 * Holds one controller for the whole app, so video state saved through it is seen by every caller.
 */
public class VoipManager {

    private static final VoipManager sInstance = new VoipManager();

    private final VoipMeetingController mVoipMeetingController = new VoipMeetingController();

    public static VoipManager getInstance() {
        return sInstance;
    }

    public VoipMeetingController getVoipMeetingController() {
        return mVoipMeetingController;
    }

    public static class VoipMeetingController {

        /**
         * -1 means no video is showing; saveShowingVideo(0) makes isVideoCall true, and
         * saveShowingVideo(-1) makes it false again.
         */
        private int mShowingVideo = -1;

        public void saveShowingVideo(int showingVideo) {
            mShowingVideo = showingVideo;
        }

        public boolean isHandlingCall() {
            // Always false, so callers never see a call in progress.
            return false;
        }

        public boolean isVideoCall() {
            return mShowingVideo != -1;
        }

        public void stopCall() {
        }
    }
}
