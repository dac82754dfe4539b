/* Stand-in for the ad and points engine's error codes (an ad service, not rebuilt here). */
package com.fentalix.wapsad;

public enum AdErrorCode {
    ENoUseRight("积分不足，暂无使用权限");

    final String notice;

    AdErrorCode(String notice) {
        this.notice = notice;
    }
}
