/*
 * Maps each reply-notice kind to a fixed int code and back, so the kind can be stored as a number
 * and restored later.
 */
package com.selnotro.atwork.infrastructure.model.bing;

public enum BingRoomReplyNotice {
    AT {
        @Override
        public int intValue() {
            return 0;
        }
    },
    UNREAD {
        @Override
        public int intValue() {
            return 1;
        }
    },
    NOTHING {
        @Override
        public int intValue() {
            return 2;
        }
    };

    public abstract int intValue();

    /**
     * Inverse of intValue; any code other than 0, 1 or 2 gives null.
     */
    public static BingRoomReplyNotice fromIntValue(int intValue) {
        if (0 == intValue) {
            return AT;

        } else if (1 == intValue) {
            return UNREAD;

        } else if (2 == intValue) {
            return NOTHING;

        } else {
            return null;
        }
    }
}
