package com.zentafen.winner.ui.common

/**
 * Chooses what a tap on HomeFloatView does; OFF makes taps do nothing.
 */
enum class FloatViewType{
    // 关闭
    OFF,
    // 飘钱
    COINRAIN
}
