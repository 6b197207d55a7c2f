// Stand-in backend: the company: booking, deposit, addresses, staff, orders (J47-J56).
package backend;

final class CompanyPaths {

    private CompanyPaths() {
    }

    static void register(final Backend b) {
    }
}
