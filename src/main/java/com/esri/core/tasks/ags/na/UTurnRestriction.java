package com.esri.core.tasks.ags.na;

/**
 * Specifies the allowed U-turns for the route. 
 */
public enum UTurnRestriction {

    /**
     * U-turns are allowed.
     */
    ALLOW_BACKTRACK("esriNFSBAllowBacktrack"),

    /**
     * U-turns are allowed only at dead ends.
     */
    AT_DEAD_ENDS_ONLY("esriNFSBAtDeadEndsOnly"),

    /**
     * U-turns are not allowed.
     */
    NO_BACKTRACK("esriNFSBNoBacktrack"),

    /**
     * U-turns are allowed at dead ends and intersections.
     */
    AT_DEAD_ENDS_AND_INTERSECTIONS("esriNFSBAtDeadEndsAndIntersections"),

    /**
     * The server default setting for U-turns is used.
     */
    SERVER_DEFAULT("default");

    /**
     * The string sent to the service, which is not the constant name.
     */
    String typeName;

    private UTurnRestriction(String s) {
        typeName = s;
    }

    @Override
    public String toString() {
        // Returns the service string, so string building and serialization produce the service's
        // value, not the constant name.
        return typeName;
    }

    /**
     * Inverse of toString, using an exact, case-sensitive match. It returns null for unknown or
     * null input.
     */
    public static UTurnRestriction get(String s) {
        for (UTurnRestriction t : UTurnRestriction.values()) {
            if (t.typeName.equals(s))
                return t;
        }

        return null;
    }
}
