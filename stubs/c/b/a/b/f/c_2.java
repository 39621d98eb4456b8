// Stand-in for the Play services task completion listener (shortened name c_2): no Play services here.
package c.b.a.b.f;

public interface c_2<T> {

    /**
     * Called once the task is complete.
     */
    void a(h<T> task);
}
