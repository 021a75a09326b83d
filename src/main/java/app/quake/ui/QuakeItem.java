package app.quake.ui;

/**
 * One earthquake-alert row: id is the row's topic and stored alert key ("eq_state_1".."eq_state_38"),
 * title the province shown.
 */
public class QuakeItem {
    public String id;
    public String title;
}
