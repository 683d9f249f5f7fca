package com.nortevan.network.service;

/**
 * Marks the Retrofit service interfaces that RetrofitApi builds.
 */
public interface RetrofitService {
}
