/*
 * Holds a single public name string and has no behavior of its own.
 */
package app.quake.ui;

public class ItemHolder {
    public String name;
}
