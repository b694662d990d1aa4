package app.layout;

/** The grid of an apps menu: columns by rows of icons. */
public final class MenuViewRect {
    public final int columns;
    public final int rows;

    public MenuViewRect(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }
}
