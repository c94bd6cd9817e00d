package cz.dalmenia.libs.authorization;

/**
 * Interface for listener that listens for the task of requesting the user name
 * The user name in this sense means an identifying string attached to the account (like an e-mail, or just nickname)
 */
public interface UserNameNeededListener {
    /**
     * Listener callback - to be called when username is needed
     * @param userNameCallback Callback to be used as a receiver of the user name
     */
    void onUserNameNeeded(UserNameCallback userNameCallback);
}
