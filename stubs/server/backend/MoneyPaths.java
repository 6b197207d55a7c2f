// Stand-in backend: the aunt's money: income, balance, withdrawals, Alipay account, pay password (J23-J28).
package backend;

final class MoneyPaths {

    private MoneyPaths() {
    }

    static void register(final Backend b) {
    }
}
