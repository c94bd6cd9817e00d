/*
 * A stored account's name and password, plus its settings object; read through fields or
 * package-private getters.
 */
package cz.dalmenia.libs.authorization;

class UserAccount {
    protected String name;
    protected String password;
    UserAccountData userAccountData;

    String getName() {
        return name;
    }

    String getPassword() {
        return password;
    }

    UserAccountData getUserAccountData() {
        return userAccountData;
    }
}
