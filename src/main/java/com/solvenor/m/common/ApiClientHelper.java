/*
 * Creates one ApiClient from the URI.IP address when the helper is built, and getApiClient returns
 * that same instance on every call.
 */
package com.solvenor.m.common;

import android.content.Context;

import com.insuny.sdk.api.ApiClient;
import com.solvenor.m.util.URI;

/**
 * Builds the item API client against the shop server that the config points URI.IP at.
 */
public class ApiClientHelper {
	private ApiClient apiClient;

	public ApiClientHelper(Context context) {
		apiClient = new ApiClient(URI.IP);
	}

	public ApiClient getApiClient() {
		return apiClient;
	}
}
