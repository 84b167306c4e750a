/* Stand-in for the Facebook SDK: the method of a Graph request. */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
