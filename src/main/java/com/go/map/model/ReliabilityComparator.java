package com.go.map.model;

import com.go.map.requests.model.PokemonClusters;

import java.util.Comparator;

public class ReliabilityComparator implements Comparator<PokemonClusters>
{
    /**
     * Compares the scores as integers.
     * Note that the sign is reversed !!!
     */
    @Override
    public int compare(PokemonClusters pokemonClusters, PokemonClusters otherPokemonClusters) {
        // Negation puts the highest score first. Integer.compareTo returns -1, 0 or 1, so negating
        // it cannot overflow.
        return (new Integer(pokemonClusters.getScore())).compareTo(otherPokemonClusters.getScore()) * -1;
    }
}
