// Stand-in backend: the aunt's daily work: order hall, her orders, running an order, messages (J13-J22).
package backend;

final class WorkPaths {

    private WorkPaths() {
    }

    static void register(final Backend b) {
    }
}
