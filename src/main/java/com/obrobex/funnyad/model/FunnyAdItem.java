package com.obrobex.funnyad.model;

/**
 * A house ad the panel may show until a network ad fills it: a title, opening a link on tap.
 */
public class FunnyAdItem {
    public final String title;
    public final String link;

    public FunnyAdItem(String title, String link) {
        this.title = title;
        this.link = link;
    }
}
