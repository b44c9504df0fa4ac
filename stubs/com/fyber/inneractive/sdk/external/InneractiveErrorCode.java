// Stand-in for the Fyber Marketplace (Inneractive) SDK (request error codes): the stand-in's requests
// never fail.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
}
