/*
 * Lists game kinds, each paired with a lowercase flagName that, being a var, can change.
 */
package com.zentafen.winner.strategy

enum class GameType(var flagName: String) {
    SCRATCH("scratch"),
    LOTTO("lotto"),
    WHEEL("wheel"),
    KNIFE("knife"),
    PRIZE("prize"),
    FISH("fish"),
    HERO("hero"),
    WORDS("words"),
    H5GAME("h5game"),
    NONE("none")
}
