/*
 * Public fields let MyBatis fill id and name straight from the selected columns.
 */
package com.solvanor.commons.jdbc.model;

/**
 * Row type the test mapper selects into, under its alias "Person".
 */
public class Person {
    public int id;
    public String name;
}
