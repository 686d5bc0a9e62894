/*
 * Orders clusters by score, highest first.
 */
package com.go.map.data;

import com.go.map.requests.model.PokemonClusters;

import java.util.Comparator;

public class ReliabilityComparator implements Comparator<PokemonClusters> {

	@Override
	public int compare(PokemonClusters pCluster1, PokemonClusters pCluster2) {
		// Negating the ascending result reverses it: scores 5 and 3 give 1 * -1 = -1, so the 5
		// sorts first.
		return new Integer(pCluster1.getScore()).compareTo(pCluster2.getScore()) * -1;
	}

}
