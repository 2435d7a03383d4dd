package com.fenlario.common.entity;

/**
 * Marker for the results and entities that the HTTP layer binds from the server's JSON.
 */
public interface SnsType {

}
