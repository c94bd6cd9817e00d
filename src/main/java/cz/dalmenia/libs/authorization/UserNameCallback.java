package cz.dalmenia.libs.authorization;

/**
 * Callback used to report completion of UserNameNeededListener task
 */
public interface UserNameCallback {
    /**
     * Sets the user name - username means an identifying string connected to the account (like an e-mail, or just nickname)
     * @param userName identifying string connected to the account (like an e-mail, or just nickname)
     */
    void setUserName(String userName);
}
