package com.elritra.ailove.moe.www.utils;

import com.elritra.ailove.db.model.MGroupMember;

import java.util.Comparator;

/**
 * Orders group members by grade: the owner (grade 1) first, then the admins (grade 2), then every
 * other member. Members of the same rank keep the order they came in.
 */
public class GroupMemberListComparator implements Comparator<MGroupMember> {

    @Override
    public int compare(MGroupMember o1, MGroupMember o2) {
        return Integer.compare(rank(o1.getGrade()), rank(o2.getGrade()));
    }

    private static int rank(int grade) {
        if (grade == 1) {
            return 0;
        }
        if (grade == 2) {
            return 1;
        }
        return 2;
    }
}
