package com.taobao.fleamarket.activity.mycity.model;

/**
 * A row of the city chooser: its type (CityAdapter's current city, group title or city), its text
 * and, for a city, its pinyin spelling that the filter matches.
 */
public class CityItem {
    private final int type;
    private final String text;
    private final String spell;

    public CityItem(int type, String text) {
        this(type, text, null);
    }

    public CityItem(int type, String text, String spell) {
        this.type = type;
        this.text = text;
        this.spell = spell;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getSpell() {
        return spell;
    }
}
