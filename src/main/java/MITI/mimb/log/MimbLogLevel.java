/*
 * Log verbosity levels, ordered from NONE to DEBUG. Each level's id is its position in the
 * declaration and its name is the constant name. Static lookups convert between names, ids and
 * constants.
 */
package MITI.mimb.log;

public enum MimbLogLevel {

    NONE,
    FATAL,
    ERROR,
    WARNING,
    STATUS,
    INFO,
    DEBUG;

    //-------------------------------------------------------------------------
    public int getId() {
        // Ids follow declaration order: NONE is 0, WARNING is 3 and DEBUG is 6, so reordering the
        // constants changes the ids.
        return ordinal();
    }

    //-------------------------------------------------------------------------
    public String getName() {
        return name();
    }

    //=========================================================================
    static public MimbLogLevel get(String name) {
        // The match is exact and case-sensitive; an unknown name throws IllegalArgumentException
        // and a null name throws NullPointerException.
        return MimbLogLevel.valueOf(name);
    }

    //=========================================================================
    static public MimbLogLevel get(int id) {
        // An id outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return values()[id];
    }

    //=========================================================================
    static public int getId(String name) {
        MimbLogLevel level = get(name);
        if (level == null) {
            level = NONE;
        }
        return level.getId();
    }

    //=========================================================================
    static public String getName(int id) {
        MimbLogLevel level = get(id);
        if (level == null) {
            level = NONE;
        }
        return level.getName();
    }
}
