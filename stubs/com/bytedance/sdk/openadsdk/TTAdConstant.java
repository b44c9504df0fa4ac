// Stand-in for the Pangle (ByteDance) ads SDK (constants).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes { GAME_GIFT_BONUS }
}
