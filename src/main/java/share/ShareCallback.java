/*
 * One-method callback receiving a success flag and the shared ShareResult from a share or login.
 */
package share;

public interface ShareCallback {

    void onResult(boolean success, com.soldalin.socialshare.model.ShareResult result);
}
