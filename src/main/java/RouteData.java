/*
 * Patrol data. A patrol is rows of {route, repeats, animation}; a route is dx, dy pairs that are
 * stepped one a tick (pair 0 is not used).
 */
public final class RouteData {
    public static final short[][][] patrols = {
        {{0, 2, 1}, {1, 2, 1}},
        {{2, 1, 1}, {3, 1, 1}}
    };

    public static final short[][] routes = {
        {0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0},
        {0, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0},
        {0, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2},
        {0, 0, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2, 0, -2}
    };
}
