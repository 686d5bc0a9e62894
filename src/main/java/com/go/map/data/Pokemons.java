package com.go.map.data;

import android.content.Context;
import android.support.annotation.Nullable;

import com.go.map.requests.model.Pokemon;
import com.go.map.requests.model.PokemonList;
import com.google.gson.Gson;
import com.gardenor.util.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Pokemons {

	private static Pokemons sInstance;

	// region Fields
	protected PokemonList mPokemonList;
	protected File storageFile;
	private static final String FILE_NAME = "pokemons.json";
	// endregion

	// region Constructor
	public void init(Context pContext) {
		// Must run before any read or write, which all use storageFile.
		storageFile = new File(pContext.getFilesDir(), FILE_NAME);
	}

	public static Pokemons get() {
		if( sInstance == null ) {
			sInstance = new Pokemons();
		}
		return sInstance;
	}

	private Pokemons() {}
	// endregion


	/**
	 * You should maybe read you pokemons list using this in a SyncTask, because we can block our thread in case of first install for example, that will make synchronously read storageFile
	 */
	@Nullable
	public PokemonList getPokemonList() {
		// Loaded once; later calls return the cached list without reading the file again.
		if( mPokemonList == null ) {
			// A missing or empty file yields null rather than an empty list.
			if( storageFile.exists() && storageFile.length() != 0) {
				mPokemonList = readData();
			}
		}
		return mPokemonList;
	}

	@Nullable
	public List<Pokemon> getList() {
		PokemonList pokemonList = getPokemonList();
		// Returns a copy, so callers can change it without altering the cached list.
		return pokemonList != null ? new ArrayList<>(pokemonList.getPokemons()) : null;
	}

	/**
	 * Returns null when no list is stored or no code matches; with duplicate codes the last match
	 * wins.
	 */
	public Pokemon getPokemonById(String id) {
		Pokemon foundPokemon = null;
		PokemonList pokemonList = getPokemonList();
		if( pokemonList == null ) {
			return null;
		}
		for(Pokemon iPokemon : pokemonList.getPokemons()) {
			if(iPokemon.getCode().equals(id)) {
				foundPokemon = iPokemon;
			}
		}
		return foundPokemon;
	}

	/**
	 * You should maybe write your pokemons list using this in a SyncTask, because we can block our thread
	 */
	public void setList(PokemonList pPokemonList) {
		// The cache is updated even if the file write below fails.
		mPokemonList = pPokemonList;
		writeData(pPokemonList);
	}

	protected void writeData(PokemonList pPokemons) {
		try {
			PrintWriter writer = new PrintWriter(storageFile);
			writer.write(new Gson().toJson(pPokemons));
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Nullable
	protected PokemonList readData() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(storageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		String pokemonStr = IOUtil.convertStreamToString(fis);
		IOUtil.closeQuietly(fis);
		return new Gson().fromJson(pokemonStr, PokemonList.class);
	}
}
