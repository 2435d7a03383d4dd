package com.fenlario.common.httpapi;

/**
 * The HTTP service handle that screens hold beside HttpApi; requests go through HttpApi.
 */
public class HttpService {

}
