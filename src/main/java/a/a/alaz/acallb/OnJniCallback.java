/*
 * Callback interface that receives one string result through onCallback.
 */
package a.a.alaz.acallb;

public interface OnJniCallback {
    void onCallback(String result);
}
