// Stand-in for the Chartboost SDK (error types): the stand-in's loads never fail.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {}
}
