package model;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO,
    BANNER,
    LEADERBOARD,
    MREC,
    BANNER_SMART,
    INSTREAM_VIDEO
}
