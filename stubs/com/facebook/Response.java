// Stand-in for Facebook SDK 3's Response (the real SDK is not served here): the reply to a Request;
// this stand-in carries nothing in it.
package com.facebook;

public class Response {
    Response() {
    }
}
