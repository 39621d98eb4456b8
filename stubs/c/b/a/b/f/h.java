// Stand-in for the Play services task type (shortened name h) that the login screen reads the push token from:
// no Play services here. The token is made on the spot, so a task is handed out already complete.
package c.b.a.b.f;

public class h<T> {

    public final T result;

    public h(T result) {
        this.result = result;
    }

    /**
     * The result of the task.
     */
    public T j() {
        return result;
    }

    /**
     * Adds a completion listener. The task is already complete, so the listener is called now.
     */
    public h<T> b(c_2<T> listener) {
        listener.a(this);
        return this;
    }
}
