// Stand-in for the insuny SDK's ItemGetResponse, written for this project: the parsed answer of item/get.
package com.insuny.sdk.api.response;

public class ItemGetResponse {
	public Data data;

	public static class Data {
		public String url;
	}
}
