// Stand-in backend: the screens that nothing in the tree starts (J57-J62).
package backend;

final class OtherPaths {

    private OtherPaths() {
    }

    static void register(final Backend b) {
    }
}
