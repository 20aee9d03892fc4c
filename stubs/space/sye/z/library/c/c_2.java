// Stand-in for the RefreshRecyclerView library's load-more listener.
package space.sye.z.library.c;

public abstract class c_2 {
    public abstract void a();
}
