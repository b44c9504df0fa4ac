// Stand-in for the ironSource mediation SDK (log tags): the stand-in logs nothing.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag {}
}
