/*
 * Wraps an MRoom for a room list that can also hold a search entry, and sorts by room time.
 */
package com.elritra.ailove.ui.fragment.home.model;

import com.elritra.ailove.db.model.MRoom;

import java.io.Serializable;

public class RoomModel implements Comparable<RoomModel>, Serializable {
    public static int model_search=1;
    public static int model_room=2;

    int type;
    public String sessionId;
    MRoom room;

    public static RoomModel buildSearchModel(){
        RoomModel model=new RoomModel();
        model.type=model_search;
        return model;
    }

    /**
     * Returns null for a null room instead of a model, so callers must check the result. sessionId
     * is taken from the room's rid.
     */
    public static RoomModel build(MRoom room){
        if (room==null){
            return null;
        }
        RoomModel model=new RoomModel();
        model.setRoom(room);
        model.sessionId=room.getRid();
        return model;
    }

    public MRoom getRoom() {
        return room;
    }

    public void setRoom(MRoom room) {
        this.room = room;
    }

    /**
     * Sorts oldest first by the room's time. For example, times 5 and 9 compare as -1, so the room
     * at 5 comes first.
     */
    @Override
    public int compareTo(RoomModel o) {
        return Long.compare(room.getTime(), o.getRoom().getTime());//asc
    }

}
