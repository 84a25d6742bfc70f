/*
 * Common supertype for the card data holders; it carries no state itself.
 */
package com.cylalor.explore.card;

public abstract class BaseCard {
    protected BaseCard() {
    }
}
