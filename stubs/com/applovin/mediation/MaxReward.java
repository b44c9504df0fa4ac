// Stand-in for the AppLovin MAX mediation SDK (the reward handed to onUserRewarded).
package com.applovin.mediation;

public class MaxReward {
}
