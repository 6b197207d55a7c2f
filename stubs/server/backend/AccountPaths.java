// Stand-in backend: the account paths: identity, phone, SMS codes, registration, login, passwords, profile with ID card (J2-J12).
package backend;

final class AccountPaths {

    private AccountPaths() {
    }

    static void register(final Backend b) {
    }
}
