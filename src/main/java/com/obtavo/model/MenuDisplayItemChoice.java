package com.obtavo.model;

/**
 * Adds nothing to the generated choice; only passes the accessor through.
 */
public class MenuDisplayItemChoice extends com.obtavo.model.generated.MenuDisplayItemChoice {

    public MenuDisplayItemChoice(Accessor accessor) {
        super(accessor);
    }

}
