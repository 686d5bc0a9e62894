/*
 * Empty common supertype of Pokemon and PokemonList.
 */
package com.go.map.requests.model;

public class BaseObject
{
}
