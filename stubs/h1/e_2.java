/*
 * Keeps sign-in in one static flag and answers connect at once, where a Play Games client connects
 * asynchronously through callbacks.
 */
package h1;

/**
 * Stand-in for the Play Games API client. A player who signs in stays signed in for every client
 * in the app's process until signed out.
 */
public class e_2 {
    private static boolean signedIn;

    /** Connects without asking the player: succeeds when the player signed in earlier. */
    public boolean connect() {
        return signedIn;
    }

    /** Signs in the player who asks. */
    public void signIn() {
        signedIn = true;
    }

    public void signOut() {
        signedIn = false;
    }

    /** Holds no connection of its own, so there is nothing to release. */
    public void disconnect() {
    }
}
