package com.sahooz.library;

/**
 * A country of the picker (stands in for the sahooz country-picker's Country): name, dialling code
 * and ISO region code. Read from assets/countries.json and passed back as JSON by PickActivity.
 */
public class Country {

    public int code;
    public String name;
    public String locale;
}
