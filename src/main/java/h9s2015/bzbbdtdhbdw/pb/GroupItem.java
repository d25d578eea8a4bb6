package h9s2015.bzbbdtdhbdw.pb;

/**
 * One entry of the contacts tab's group menu: the group's row id (0 is "all") and its title.
 */
public class GroupItem {
    /**
     * Set by the caller; 0 marks the "all" entry rather than a stored group.
     */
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
