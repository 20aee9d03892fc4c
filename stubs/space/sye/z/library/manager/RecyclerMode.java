// Stand-in for the RefreshRecyclerView library's mode: BOTTOM loads more at the end of the list.
package space.sye.z.library.manager;

public enum RecyclerMode {
    BOTTOM
}
