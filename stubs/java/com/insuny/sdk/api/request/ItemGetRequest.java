// Stand-in for the insuny SDK's ItemGetRequest, written for this project: which item to ask for.
package com.insuny.sdk.api.request;

public class ItemGetRequest {
	public String id;
}
