/*
 * Wraps a list of SongGroup objects that starts empty and is handed out live through getGroups.
 */
package app.adapter;

import java.util.ArrayList;
import java.util.List;

public class SongGroupList {
    List<SongGroup> groups;

    public SongGroupList() {
        this.groups = new ArrayList<SongGroup>();
    }

    public List<SongGroup> getGroups() {
        return groups;
    }
}
