// Stand-in for the Fyber Marketplace (Inneractive) SDK (user parameters of a request).
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
}
