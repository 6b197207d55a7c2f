// Stand-in backend: growth and learning: tree, poster, quiz, videos, exam, invitations (J29-J35).
package backend;

final class GrowthPaths {

    private GrowthPaths() {
    }

    static void register(final Backend b) {
    }
}
