package xyz.zenrino.xiaole.base.view;

/**
 * One choice of a BottomDialog: the title shown and the id handed back on click.
 */
public class Item {

    private int id;

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
