// Stand-in backend: the aunt's profile and settings (J36-J46).
package backend;

final class ProfilePaths {

    private ProfilePaths() {
    }

    static void register(final Backend b) {
    }
}
