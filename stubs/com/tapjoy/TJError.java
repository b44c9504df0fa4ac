// Stand-in for the Tapjoy SDK (a request error): the stand-in's requests never fail.
package com.tapjoy;

public class TJError {
}
