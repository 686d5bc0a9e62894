/*
 * Key for a cached marker image, made of a sprite URL and a Reliability value; two keys match only
 * when both parts are equal. hashCode sums the two hash codes, so equal keys hash alike.
 */
package com.go.map.data;

import com.go.map.requests.model.Reliability;

public class BitmapDescriptorCacheKey {

	private String mSpriteUrl;
	private Reliability mReliability;

	public BitmapDescriptorCacheKey(String pSpriteUrl, Reliability pReliability) {
		mSpriteUrl = pSpriteUrl;
		mReliability = pReliability;
	}

	public String getSpriteUrl() {
		return mSpriteUrl;
	}

	public Reliability getReliability() {
		return mReliability;
	}

	/**
	 * Neither field may be null, since hashCode and equals call methods on both.
	 */
	public int hashCode() {
		return mSpriteUrl.hashCode() + mReliability.hashCode();
	}

	public boolean equals(Object pKey) {
		boolean result = false;

		if( pKey instanceof BitmapDescriptorCacheKey ) {
			BitmapDescriptorCacheKey bitMapDescriptorCacheKey = (BitmapDescriptorCacheKey)pKey;
			result = bitMapDescriptorCacheKey.getSpriteUrl().equals(getSpriteUrl()) && bitMapDescriptorCacheKey.getReliability().equals(getReliability());
		}

		return result;
	}

}
