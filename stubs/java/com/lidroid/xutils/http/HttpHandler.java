// Stand-in for xUtils 2's HttpHandler, written for this project: returned by send, used by no caller.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
