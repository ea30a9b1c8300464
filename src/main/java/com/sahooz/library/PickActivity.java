/*
 * Lists the countries read from a JSON asset, sorted by the pinyin of their names, and narrows the
 * list as the search text changes. filter rebuilds two lists that must stay in step:
 * shownCountries, which holds the Country objects, and the adapter's labels. A tap turns the
 * country at the tapped index into JSON, sets it as the result and finishes.
 */
package com.sahooz.library;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavazo.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Country picker (stands in for the sahooz country-picker's PickActivity): lists the countries of
 * assets/countries.json, filtered by the search text, and returns the tapped one as the JSON extra
 * "country" with RESULT_OK.
 */
public class PickActivity extends AppCompatActivity {

    private final List<Country> allCountries = new ArrayList<>();
    /**
     * Always kept index for index with the adapter's labels, so a list position also picks the
     * matching Country.
     */
    private final List<Country> shownCountries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_country);
        // loadCountries returns an empty list on failure, so a missing or broken asset shows an
        // empty picker instead of crashing.
        allCountries.addAll(loadCountries());
        // Sorted by pinyin, so Chinese names sort with the Latin ones.
        Collections.sort(allCountries, (a, b) -> PinyinUtil.getPingYin(a.name).compareToIgnoreCase(PinyinUtil.getPingYin(b.name)));

        ListView listView = findViewById(R.id.lv_pick_country);
        // A mutable list is passed so the adapter's clear and addAll can change it; an adapter
        // built over a fixed array rejects additions.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The position maps into shownCountries, not allCountries, so the tap returns the
            // country as currently filtered.
            data.putExtra("country", new Gson().toJson(shownCountries.get(position)));
            setResult(RESULT_OK, data);
            finish();
        });

        EditText search = findViewById(R.id.et_pick_country_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the list follows each keystroke.
                filter(s.toString());
            }
        });
        // Fills the list once with everything. Without this call the picker would stay empty until
        // the first keystroke.
        filter("");
    }

    private List<Country> loadCountries() {
        // Try-with-resources closes the stream even when parsing fails, and the JSON is read as
        // UTF-8.
        try (Reader reader = new InputStreamReader(getAssets().open("countries.json"), StandardCharsets.UTF_8)) {
            List<Country> countries = new Gson().fromJson(reader, new TypeToken<List<Country>>() {
            }.getType());
            // Gson returns null for an empty document, which also becomes an empty list.
            return countries != null ? countries : new ArrayList<>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Keeps the countries whose name (or its pinyin) contains the text, or whose code starts with it.
     */
    private void filter(String text) {
        // Case and surrounding spaces are ignored, and a leading "+" is dropped so dialling codes
        // can be typed as written: "+35" becomes "35" and matches codes 351 and 352.
        String key = text.trim().toLowerCase(Locale.ROOT);
        if (key.startsWith("+")) {
            key = key.substring(1);
        }
        shownCountries.clear();
        List<String> labels = new ArrayList<>();
        for (Country country : allCountries) {
            // An empty key matches every country, so clearing the search shows the full list
            // again.
            if (key.isEmpty()
                    || country.name.toLowerCase(Locale.ROOT).contains(key)
                    || PinyinUtil.getPingYin(country.name).toLowerCase(Locale.ROOT).contains(key)
                    || String.valueOf(country.code).startsWith(key)) {
                shownCountries.add(country);
                // Label format, for example "Portugal  +351", with two spaces before the code.
                labels.add(country.name + "  +" + country.code);
            }
        }
        // Clears before adding, so labels from an earlier filter never remain next to the new
        // shownCountries.
        adapter.clear();
        adapter.addAll(labels);
    }
}
