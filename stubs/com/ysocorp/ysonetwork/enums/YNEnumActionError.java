// Stand-in for the YSO Network SDK action errors (an ad network SDK that cannot be had here).
package com.ysocorp.ysonetwork.enums;

public enum YNEnumActionError {
    None,
    NotInitialized,
    NoFill
}
