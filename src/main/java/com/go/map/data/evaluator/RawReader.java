/*
 * Parses three raw text resources, each loaded whole as a string through IOUtil, into the tables
 * PokemonEvaluator uses. The multiplier file holds "level,multiplier" lines. The stats file is
 * column-oriented: a header row of species ids, then attack, defense and stamina rows, then one
 * row per level whose cells are "min-max" CP ranges. The HP file has one row per level with
 * "min-max" HP ranges. In every row, column i feeds list entry i - 1, so all rows must share the
 * header's column order.
 */
package com.go.map.data.evaluator;

import android.content.Context;
import android.support.annotation.RawRes;

import com.go.map.R;
import com.go.map.data.Pokemons;
import com.go.map.model.PokemonStats;
import com.go.map.model.Range;
import com.gardenor.util.io.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RawReader {

    @RawRes private static final int cpmFileId = R.raw.base_cpm;
    @RawRes private static final int hpFileId = R.raw.base_hp;
    @RawRes private static final int statsFileId = R.raw.base_stats;

    /**
     * Only the first two cells of a line are read, and a repeated level overwrites the earlier
     * one. A malformed number throws NumberFormatException, which the IOException handler does not
     * catch.
     */
    public Map<Double, Double> readCpm(Context context) {
        String fileStr = IOUtil.getRawTextFile(context, R.raw.base_cpm);

        Map<Double, Double> cpmMap = new HashMap<>();

        BufferedReader reader = new BufferedReader(new StringReader(fileStr));
        String line;
        // On IOException the map built so far is returned.
        try {
            while ((line = reader.readLine()) != null) {
                String[] colsData = line.split(",");
                cpmMap.put(Double.parseDouble(colsData[0].trim()), Double.parseDouble(colsData[1].trim()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpmMap;
    }


    public List<PokemonStats> readStats(Context context) {
        List<PokemonStats> pokemonStatsList = new ArrayList<>();

        String statsFileStr = IOUtil.getRawTextFile(context, R.raw.base_stats);
        BufferedReader cpReader = new BufferedReader(new StringReader(statsFileStr));
        String line;

        try {
            // The first cell of each row is a label and is skipped. Every other header cell is an
            // id resolved through Pokemons, and one stats entry is created for each.
            line = cpReader.readLine();
            String[] colIdsLine = line.split(",");
            for (int i = 1; i < colIdsLine.length; i++) {
                PokemonStats pokemonStats = new PokemonStats();
                pokemonStats.setPokemon(Pokemons.get().getPokemonById(colIdsLine[i]));
                pokemonStatsList.add(pokemonStats);
            }

            line = cpReader.readLine();
            String[] colAttackLine = line.split(",");
            // Entry i - 1 matches column i. A row with more cells than the header throws
            // IndexOutOfBoundsException.
            for (int i = 1; i < colAttackLine.length; i++) {
                pokemonStatsList.get(i - 1).setAttack(Integer.parseInt(colAttackLine[i]));
            }

            line = cpReader.readLine();
            String[] colDefenseLine = line.split(",");
            for (int i = 1; i < colDefenseLine.length; i++) {
                pokemonStatsList.get(i - 1).setDefense(Integer.parseInt(colDefenseLine[i]));
            }

            line = cpReader.readLine();
            String[] colStaminaLine = line.split(",");
            for (int i = 1; i < colStaminaLine.length; i++) {
                pokemonStatsList.get(i - 1).setStamina(Integer.parseInt(colStaminaLine[i]));
            }

            // Each remaining row starts with a level. Every cell such as "12-34" becomes
            // Range(level, 12, 34) added to that column's species.
            while ((line = cpReader.readLine()) != null) {
                String[] colCpLine = line.split(",");

                double level = Double.parseDouble(colCpLine[0].trim());
                for (int i = 1; i < colCpLine.length; i++) {
                    String[] rowRange = colCpLine[i].split("-");
                    pokemonStatsList.get(i - 1).addCP(
                            new Range(level, Integer.parseInt(rowRange[0].trim()),
                            Integer.parseInt(rowRange[1].trim())));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        /** HP **/
        try {
            // The HP file has no header. It relies on the same column order as the stats header
            // and reuses the line variable from above.
            String hpFileStr = IOUtil.getRawTextFile(context, R.raw.base_hp);
            BufferedReader hpReader = new BufferedReader(new StringReader(hpFileStr));

            while ((line = hpReader.readLine()) != null) {
                String[] colHpLine = line.split(",");

                double level = Double.parseDouble(colHpLine[0].trim());
                for (int i = 1; i < colHpLine.length; i++) {
                    String[] rowRange = colHpLine[i].split("-");
                    pokemonStatsList.get(i - 1).addHP(
                            new Range(level, Integer.parseInt(rowRange[0].trim()),
                                    Integer.parseInt(rowRange[1].trim())));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pokemonStatsList;
    }
}
